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
 * Reuses the dialog_no_has_pagado layout and replaces its message with the unknown-service text.
 */
public class DialogIDDesconocido extends Dialog
{
	Activity context;	
	Handler handler;
	
	/**
	 * Constructor
	 * @param ctx		Activity en la que se muestra el diálogo
	 * @param h 		Handler que se llama cuando el usuario pulsa sobre el botón del diálogo
	 */
	public DialogIDDesconocido(Activity ctx, Handler h)
	{
		// The window feature must be requested before setContentView.
		super(ctx);
		
		// restar el titulo de la ventana por defecto del dialogo
		requestWindowFeature(Window.FEATURE_NO_TITLE);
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

	    //Incializar el texto del mensaje
	    ((TextView)findViewById(R.id.textViewDialogNoHasPagadoMensaje)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    ((TextView)findViewById(R.id.textViewDialogNoHasPagadoMensaje)).setText(ctx.getString(R.string.servicio_desconocido));
	    
	  	//Poner la fuente correspondientes al botón de reintentar
	    ((TextView)findViewById(R.id.textViewDialogNoHasPagadoReintentar)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    
	    //Ajustar los atributos de la ventana, para que salga con el tamaño que hemos definido
	    window.setAttributes(lp);
	    
	    // el dialogo es no cancelable: para poder cerrarlo, tiene que pulsar sobre el botón de Reintentar...
	    setCancelable(false);
		
	    //Si pulsa sobre el botón de reintentar:
	   	findViewById(R.id.textViewDialogNoHasPagadoReintentar).setOnClickListener(new View.OnClickListener() 
	    {	
	   				
			public void onClick(View v) 
			{			
				handler.sendEmptyMessage(0);
				//Cerramos el dialog					
				dismiss();
			}
		});	   
	}

}
