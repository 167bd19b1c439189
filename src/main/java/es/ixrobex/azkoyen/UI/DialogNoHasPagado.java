package es.ixrobex.azkoyen.UI;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import es.ixrobex.azkoyen.R;

/**
 * @description Diálogo que se muestra cuando el usuario no ha pagado
 */
public class DialogNoHasPagado extends Dialog
{
	/**
	 * Used to load the font assets.
	 */
	Activity context;	
	Handler handler;
	
	/**
	 * Constructor
	 * @param ctx		Activity en la que se muestra el diálogo
	 * @param h 		Handler que se llama cuando el usuario pulsa sobre el botón REINTENTAR
	 */
	public DialogNoHasPagado(Activity ctx, Handler h)
	{
		// The window feature must be requested before setContentView.
		super(ctx);
		
		// restar el titulo de la ventana por defecto del dialogo
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The message text comes from the layout; other dialogs reuse this same layout and replace
		// that text.
		setContentView(R.layout.dialog_no_has_pagado);
		context = ctx;
		handler = h;
		
		// obtener la referencia de los parametros de la ventana
	    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    Window window = getWindow();
	
	    // hacer el dialogo de ancho
	    lp.copyFrom(window.getAttributes());
	
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

	    ((TextView)findViewById(R.id.textViewDialogNoHasPagadoMensaje)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    
	  	//Poner la fuente correspondientes al botón
	    ((TextView)findViewById(R.id.textViewDialogNoHasPagadoReintentar)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    
	    //Ajustar los atributos de la ventana, para que salga con el tamaño que hemos definido
	    window.setAttributes(lp);
	    
	    // el dialogo es no cancelable: para poder cerrarlo, tiene que pulsar sobre el botón de Reintentar...
	    setCancelable(false);
		
	    //Si pulsa sobre el botón de reintentar:
	   	findViewById(R.id.textViewDialogNoHasPagadoReintentar).setOnClickListener(new View.OnClickListener() 
	    {	
	   				
			// Always sends code 0, then closes the dialog; this is the only way to close it.
			public void onClick(View v) 
			{				
				//Avisamos al handler de que se ha pulsado reintentar
				handler.sendEmptyMessage(0);				
				//Cerramos el dialog					
				dismiss();
			}
		});	   
	}
}
