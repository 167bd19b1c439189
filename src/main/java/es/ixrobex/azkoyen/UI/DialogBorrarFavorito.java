package es.ixrobex.azkoyen.UI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import es.ixrobex.azkoyen.R;
import es.ixrobex.azkoyen.data.AzkData;
import es.ixrobex.azkoyen.items.Receta;
import es.ixrobex.azkoyen.utils.Util;

/**
 * @description Diálogo que pide confirmación para borrar una receta de favoritos.
 */
public class DialogBorrarFavorito extends Dialog
{
	/**
	 * Data store from which the recipe is removed when the user confirms.
	 */
	AzkData data;
	Receta receta;
	Handler handlerActualizarLista;
	
	/**
	 * @param context	Contexto al que pertenece el diálogo
	 * @param d Datos de la aplicación
	 * @param r	Receta que se está borrando de favoritos
	 * @param handlerActualizar	Handler que actualizará la lista de favoritos una vez que se ha borrado la receta de ella
	 */
	public DialogBorrarFavorito(Context context, AzkData d, Receta r, final Handler handlerActualizar)
	{
		// The window feature is requested before setContentView, since Android rejects
		// requestWindowFeature once content has been set.
		super(context);
		
		// restar el titulo de la ventana por defecto del dialogo
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_borrar_favorito);
		
		data = d;
		receta = r; 
		handlerActualizarLista = handlerActualizar;
		
		// obtener la referencia de los parametros de la ventana
	    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    Window window = getWindow();
	
	    // hacer el dialogo de ancho
	    lp.copyFrom(window.getAttributes());
	
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	
	    // The size only applies once the modified attributes are written back to the window.
	    window.setAttributes(lp);
	    
	  	//Introducimos los textos y poner la fuente correspondiente:
	    ((TextView)findViewById(R.id.textViewDialogBorrarFavoritoCabecera)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    ((TextView)findViewById(R.id.textViewDialogBorrarFavoritoNombreCafe)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    ((TextView)findViewById(R.id.textViewDialogBorrarFavoritoCancelar)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    ((TextView)findViewById(R.id.textViewDialogBorrarFavoritoAceptar)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    
	    ((TextView)findViewById(R.id.textViewDialogBorrarFavoritoNombreCafe)).setText(r.getNombre());
	    
	    ((ImageView)findViewById(R.id.imageViewDialogBorrarFavoritoIcon)).setImageResource(Util.getResourceIconId(r.getTipoIconoReceta(), true));
	    
	    // el dialogo es cancelable
	    setCancelable(true);
		
	       	    
	    //CANCELAR
	    //Listener del botón de cancelar:
	   	findViewById(R.id.textViewDialogBorrarFavoritoCancelar).setOnClickListener(new View.OnClickListener() 
	    {				
			public void onClick(View v) 
			{
				//Cerramos el dialog
				dismiss();									
			}
		});
	   	//Fin listener del botón de cancelar
	   	
	   //BORRAR
	   //Listener del botón para borrar la receta de favoritos
	   	findViewById(R.id.textViewDialogBorrarFavoritoAceptar).setOnClickListener(new View.OnClickListener() 
	    {				
			// The recipe is deleted before the handler is told, so the list it reloads no longer
			// contains it. The message is always 0.
			public void onClick(View v) 
			{
				//Borramos la receta de favoritos:
				data.borrarRecetaDeFavoritos(receta);
				
				//Avisamos al handler de la actividad Favoritos para que actualice la lista de favoritos
				handlerActualizarLista.sendEmptyMessage(0);
				
				//Una vez eliminada y actualizada la lista de favoritos, cerramos el diálogo:
				dismiss();													
			}
		});
	   	//Fin listener del botón para borrar la receta de favoritos
	}
}
