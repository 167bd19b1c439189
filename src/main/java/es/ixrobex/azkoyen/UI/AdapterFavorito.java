/*
 * A ListView adapter that binds favourite recipes to package_row rows inside a SwipeListView.
 * getView reuses a row or inflates a new one, and lets the SwipeListView reset it for the
 * position. It then either fills in the icon and name and wires the four back buttons, or hides
 * the row's contents for a recipe whose id is 0. The row border shows whether the favourite's base
 * service is among cafesDisponiblesMaquina. Deleting goes through DialogBorrarFavorito, which gets
 * the AzkData and Handler passed to the constructor.
 */
package es.ixrobex.azkoyen.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.ixrobex.azkoyen.R;
import es.ixrobex.azkoyen.data.AzkData;
import es.ixrobex.azkoyen.items.Receta;
import es.ixrobex.azkoyen.utils.Navigator;
import es.ixrobex.azkoyen.utils.Util;

import java.util.ArrayList;

public class AdapterFavorito extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is kept by reference, so the caller's later changes are what this adapter
	 * reads.
	 */
	private ArrayList<Receta> items;
	private AzkData data;
	private Handler handlerActualizarLista;
	/**
	 * The recipes the machine offers, matched by idReceta against each favourite's idServicioBase.
	 */
	private ArrayList<Receta> cafesDisponiblesMaquina;

	public AdapterFavorito(Context context, ArrayList<Receta> items, AzkData data, Handler handlerActualizarLista, ArrayList<Receta> cafesDisponiblesMaquina) {
		this.context = context;
		this.items = items;
		this.data = data;
		this.handlerActualizarLista = handlerActualizarLista;
		this.cafesDisponiblesMaquina = cafesDisponiblesMaquina;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Receta getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Receta item = getItem(position);

		// A recycled row still holds the listeners and texts of its last item, which is why every
		// field is set again below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.package_row, null);
		}

		((SwipeListView) parent).recycle(convertView, position);
		
		// A recipe with id 0 still takes up a row, but its contents are hidden and it gets the
		// final-row border.
		if (item.getIdReceta() != 0){ // Añadir nuevo, id 0 se capa
			TextView txtNombreCafe = (TextView)convertView.findViewById(R.id.textViewRowNombreCafe);
			ImageView ivIconoCafe = (ImageView)convertView.findViewById(R.id.imageViewRowIconoCafe);
			ivIconoCafe.setImageResource(Util.getResourceIconId(item.getTipoIconoReceta(), false));
			txtNombreCafe.setText(item.getNombre());
			txtNombreCafe.setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
			// The visibility call sets the default border, so it has to come before the
			// availability check below, which overrides that border.
			cambiarVisibilidadCelda(convertView, View.VISIBLE);
			
			activarDeteccionClicks(item, convertView, position);
			
			if(isCoffeeAvailable(item)){
				((LinearLayout)convertView.findViewById(R.id.front)).setBackgroundResource(R.drawable.scrollview_border);
			} else {
				((LinearLayout)convertView.findViewById(R.id.front)).setBackgroundResource(R.drawable.scrollview_border_no_disponible);
			}
			
		} else {
			cambiarVisibilidadCelda(convertView, View.INVISIBLE);		
		}
		return convertView;
	}
	
	/**
	 * One listener serves all four back buttons and picks the action by view id. It captures this
	 * recipe, so rebinding a recycled row replaces the listener left by the old item.
	 */
	private void activarDeteccionClicks(final Receta receta, View convertView, int position){
    	OnClickListener ocl = new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(v.getId()){
					case R.id.imageViewRowBackBuy:
						Navigator.startComunicating(context, receta);
						break;
					case R.id.imageViewRowBackSettings:
						Navigator.startCustomize(context, receta);
						break;
					case R.id.imageViewRowBackShare:
						// Swaps the NOMBRE_CAFE token in the share template for the recipe name,
						// so with the name Latte the text "Try NOMBRE_CAFE" becomes "Try Latte".
						Navigator.startCompartirRRSS(context, context.getString(R.string.compartirCafeRRSS).replace("NOMBRE_CAFE", receta.getNombre()));
						break;
					case R.id.imageViewRowBackDelete:
						new DialogBorrarFavorito(context, data, receta, handlerActualizarLista).show();					
						break;
				}
			}
		};
		convertView.findViewById(R.id.imageViewRowBackBuy).setOnClickListener(ocl);
		convertView.findViewById(R.id.imageViewRowBackSettings).setOnClickListener(ocl);
		convertView.findViewById(R.id.imageViewRowBackShare).setOnClickListener(ocl);
		convertView.findViewById(R.id.imageViewRowBackDelete).setOnClickListener(ocl);
		
		
	}
	
	/**
	 * INVISIBLE keeps the row's layout space, so a hidden row keeps its height.
	 */
	private void cambiarVisibilidadCelda(View convertView, int visibilidad) {
		convertView.findViewById(R.id.imageViewRowIconoCafe).setVisibility(visibilidad);
		convertView.findViewById(R.id.textViewRowNombreCafe).setVisibility(visibilidad);
		convertView.findViewById(R.id.imageViewRowIconoFlecha).setVisibility(visibilidad);
		convertView.findViewById(R.id.imageViewRowBackBuy).setVisibility(visibilidad);
		convertView.findViewById(R.id.imageViewRowBackSettings).setVisibility(visibilidad);
		convertView.findViewById(R.id.imageViewRowBackShare).setVisibility(visibilidad);
		convertView.findViewById(R.id.imageViewRowBackDelete).setVisibility(visibilidad);
		
		if (visibilidad == View.VISIBLE){
			((LinearLayout)convertView.findViewById(R.id.front)).setBackgroundResource(R.drawable.scrollview_border);	
		} else {
			((LinearLayout)convertView.findViewById(R.id.front)).setBackgroundResource(R.drawable.scrollview_border_ultimo);
		}
	}
	
	/**
	 * A linear scan over the machine recipes. A favourite with idServicioBase 5 counts as
	 * available only if some machine recipe has idReceta 5, and an empty list always gives false.
	 */
	private boolean isCoffeeAvailable(Receta r){
		for(Receta recetaMaquina : cafesDisponiblesMaquina){
			if(recetaMaquina.getIdReceta() == r.getIdServicioBase()){
				return true;
			}
		}
		return false;
	}
}
