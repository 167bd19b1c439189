/*
 * Renders each recipe in a spinner by its name, in the Lato-Light font from assets. The closed
 * spinner and its open list use different row layouts that share the same text view id. A recycled
 * row is reused, and a new one is inflated only when none is passed in.
 */
package es.ixrobex.azkoyen.UI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.ixrobex.azkoyen.R;
import es.ixrobex.azkoyen.items.Receta;

import java.util.ArrayList;

/**
 * @description Adaptador utilizado por los spinner de recetas
 */
public class AdapterSpinnerCustomizeType extends ArrayAdapter<Receta> 
{
	private Context ctx;
	/**
	 * Read only by getView, so a blocked spinner shows gray text only in its closed state, not in
	 * the open list.
	 */
	private boolean bloqueado;
	
	public AdapterSpinnerCustomizeType(Context context, int textViewResourceId,	ArrayList<Receta> datos, boolean spinnerBloqueado) 
    {
        super(context, textViewResourceId, datos);
        ctx = context;
        bloqueado = spinnerBloqueado;
    }

	
	@Override
    public TextView getView(int position, View convertView, ViewGroup parent) 
    {
        View row = convertView;
       
        // Inflating needs an Activity, so the context passed to the constructor must be one, or
        // this cast throws.
        if(row == null) row = ((Activity)ctx).getLayoutInflater().inflate(R.layout.spinner_row, parent, false);
        
        TextView v = (TextView) row.findViewById(R.id.textViewSpinnerName);
        v.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "Lato-Light.ttf"));
             
        v.setText(super.getItem(position).getNombre());
        
        //Si el spinner está bloqueado...
        if(bloqueado) {
        	//El texto se muestra en color gris
        	v.setTextColor(Color.GRAY);
        }
        
        // The inner TextView is returned, not the inflated row.
        return v;
    }
    
    @Override
    public TextView getDropDownView(int position, View convertView, ViewGroup parent) 
    {
        View row = convertView;
       
        // Uses the open-list layout and the same text view id as getView.
        if(row == null) row = ((Activity)ctx).getLayoutInflater().inflate(R.layout.spinner_row_opened, parent, false);
         
        TextView v = (TextView) row.findViewById(R.id.textViewSpinnerName);
        v.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "Lato-Light.ttf"));
        
        v.setText(super.getItem(position).getNombre());
        
        return v;
    }
}
