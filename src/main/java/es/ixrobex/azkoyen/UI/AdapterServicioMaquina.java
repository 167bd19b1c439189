/*
 * Binds a list of recipes into package_row rows of a SwipeListView, with buy, settings and share
 * actions on the back of each row. Buy starts the machine communication screen through
 * Navigator.startComunicating, settings opens customization and share builds a text from the
 * recipe name. A recipe with id 0 is drawn as a blank row, delete is always hidden, and rows use
 * the plain borders rather than the not-available ones.
 */
package es.ixrobex.azkoyen.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.ixrobex.azkoyen.R;
import es.ixrobex.azkoyen.items.Receta;
import es.ixrobex.azkoyen.utils.Navigator;
import es.ixrobex.azkoyen.utils.Util;

import java.util.ArrayList;

public class AdapterServicioMaquina extends BaseAdapter {
	private Context context;
	private ArrayList<Receta> items;

	public AdapterServicioMaquina(Context context, ArrayList<Receta> items) {
		this.context = context;
		// The caller's list is kept by reference, so the adapter shows whatever it holds at the
		// next refresh.
		this.items = items;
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
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Receta item = getItem(position);

		// A row is inflated only when there is none to reuse; reused rows are fully rebound below.
		if (convertView == null) { 
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.package_row, null);
		}

		((SwipeListView) parent).recycle(convertView, position);
		
		// A zero id keeps a row slot but shows no content.
		if (item.getIdReceta() != 0){ // Añadir nuevo, id 0 se capa
			TextView txtNombreCafe = (TextView)convertView.findViewById(R.id.textViewRowNombreCafe);
			ImageView ivIconoCafe = (ImageView)convertView.findViewById(R.id.imageViewRowIconoCafe);
			ivIconoCafe.setImageResource(Util.getResourceIconId(item.getTipoIconoReceta(), false));
			txtNombreCafe.setText(item.getNombre());
			txtNombreCafe.setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
			cambiarVisibilidadCelda(convertView, View.VISIBLE);
			
			// Listeners are bound again on every bind so a recycled row never acts on its previous
			// recipe.
			activarDeteccionClicks(item, convertView);
		} else {
			cambiarVisibilidadCelda(convertView, View.INVISIBLE);
			
		}
		return convertView;
	}
	
	/**
	 * One listener serves the three back buttons, chooses the action by view id, and captures the
	 * recipe for this row.
	 */
	private void activarDeteccionClicks(final Receta rec, View convertView){						
    	OnClickListener ocl = new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(v.getId()){
					case R.id.imageViewRowBackBuy:
						// Buying this recipe moves straight to the machine communication screen
						// with that recipe.
						Navigator.startComunicating(context, rec);		
						break;
					case R.id.imageViewRowBackSettings:
						Navigator.startCustomize(context, rec);
						break;
					case R.id.imageViewRowBackShare:
						// Puts the recipe name in place of NOMBRE_CAFE in the share template.
						Navigator.startCompartirRRSS(context, context.getString(R.string.compartirCafeRRSS).replace("NOMBRE_CAFE", rec.getNombre()));
						break;
				}
			}
		};
		convertView.findViewById(R.id.imageViewRowBackBuy).setOnClickListener(ocl);
		convertView.findViewById(R.id.imageViewRowBackSettings).setOnClickListener(ocl);
		convertView.findViewById(R.id.imageViewRowBackShare).setOnClickListener(ocl);
	}
	
	private void cambiarVisibilidadCelda(View convertView, int visibilidad) {
		convertView.findViewById(R.id.imageViewRowIconoCafe).setVisibility(visibilidad);
		convertView.findViewById(R.id.textViewRowNombreCafe).setVisibility(visibilidad);
		convertView.findViewById(R.id.imageViewRowIconoFlecha).setVisibility(visibilidad);
		convertView.findViewById(R.id.imageViewRowBackBuy).setVisibility(visibilidad);
		convertView.findViewById(R.id.imageViewRowBackSettings).setVisibility(visibilidad);
		convertView.findViewById(R.id.imageViewRowBackShare).setVisibility(visibilidad);
		// Delete stays hidden whatever visibilidad is, so these rows never offer it.
		convertView.findViewById(R.id.imageViewRowBackDelete).setVisibility(View.INVISIBLE);
		
		// Visible rows get the normal border and hidden rows the final-row border.
		if (visibilidad == View.VISIBLE){
			((LinearLayout)convertView.findViewById(R.id.front)).setBackgroundResource(R.drawable.scrollview_border);	
		} else {
			((LinearLayout)convertView.findViewById(R.id.front)).setBackgroundResource(R.drawable.scrollview_border_ultimo);
		}
	}
}
