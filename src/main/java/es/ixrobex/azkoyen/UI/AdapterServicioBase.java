/*
 * Binds base-service recipes into the same package_row layout used in a SwipeListView. Each
 * visible row offers buy, settings and share, but buy only shows an error dialog asking the user
 * to connect to a machine. The delete button is always hidden and never gets a listener. Both row
 * borders use the not-available drawables, so every base-service row looks unavailable. A recipe
 * with id 0 is drawn as an empty row.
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

public class AdapterServicioBase extends BaseAdapter {
	private Context context;
	private ArrayList<Receta> items;

	public AdapterServicioBase(Context context, ArrayList<Receta> items) {
		this.context = context;
		// The list is held by reference, not copied, so changes the caller makes show on the next
		// refresh.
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
		// The position doubles as the id, so ids are not stable when items move.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Gives the last row type -1, which ListView never recycles, and every other row the one
		// type 0 of the default count of 1.
		return position == items.size()-1 ? -1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Receta item = getItem(position);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.package_row, null);
		}

		((SwipeListView) parent).recycle(convertView, position);
		
		// Id 0 marks a row that keeps its place in the list but shows nothing.
		if (item.getIdReceta() != 0){ // Añadir nuevo, id 0 se capa
			TextView txtNombreCafe = (TextView)convertView.findViewById(R.id.textViewRowNombreCafe);
			ImageView ivIconoCafe = (ImageView)convertView.findViewById(R.id.imageViewRowIconoCafe);
			ivIconoCafe.setImageResource(Util.getResourceIconId(item.getTipoIconoReceta(), false));
			txtNombreCafe.setText(item.getNombre());
			txtNombreCafe.setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
			cambiarVisibilidadCelda(convertView, View.VISIBLE);
			
			// Listeners are set on every bind because recycled rows keep the previous item's
			// listeners.
			activarDeteccionClicks(item, convertView);
		} else {
			cambiarVisibilidadCelda(convertView, View.INVISIBLE);
			
		}
		return convertView;
	}
	
	private void activarDeteccionClicks(final Receta receta, View convertView){						
    	OnClickListener ocl = new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(v.getId()){
					case R.id.imageViewRowBackBuy:
						// Buying is not started from this list; the user only gets an error dialog
						// asking them to connect.
						new DialogConTextoYAceptar(context, context.getString(R.string.debes_conectarte_a_una_maquina), R.drawable.dialog_error).show();						
						break;
					case R.id.imageViewRowBackSettings:
						Navigator.startCustomize(context, receta);
						break;
					case R.id.imageViewRowBackShare:
						// Puts the recipe name in place of NOMBRE_CAFE in the share template
						// before handing the text to Navigator.
						Navigator.startCompartirRRSS(context, context.getString(R.string.compartirCafeRRSS).replace("NOMBRE_CAFE", receta.getNombre()));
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
		// Delete is hidden whatever visibilidad is, so these rows never show it.
		convertView.findViewById(R.id.imageViewRowBackDelete).setVisibility(View.INVISIBLE);
		
		
		// Visible rows get the not-available border, and hidden rows get the not-available
		// final-row border.
		if (visibilidad == View.VISIBLE){
			((LinearLayout)convertView.findViewById(R.id.front)).setBackgroundResource(R.drawable.scrollview_border_no_disponible);	
		} else {
			((LinearLayout)convertView.findViewById(R.id.front)).setBackgroundResource(R.drawable.scrollview_border_ultimo_no_disponible);
		}
	}
}
