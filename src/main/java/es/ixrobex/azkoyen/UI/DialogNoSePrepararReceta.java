package es.ixrobex.azkoyen.UI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import es.ixrobex.azkoyen.R;

/**
 * @description Diálogo que se muestra cuando no se sabe preparar la receta
 */
public class DialogNoSePrepararReceta extends Dialog
{
	/**
	 * Used only to load the font assets.
	 */
	private Context context;
	/**
	 * Receives code 0 when the user accepts.
	 */
	private Handler handler;
	
	/**
	 * Constructor
	 * @param c Contexto de la actividad del diálogo
	 * @param h	Handler utilizado para avisar a la actividad de que se ha pulsado el botón del diálogo
	 */
	public DialogNoSePrepararReceta(Context c, Handler h)
	{
		// The window feature must be requested before setContentView.
		super(c);
		
		// restar el titulo de la ventana por defecto del dialogo
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_no_se_preparar_receta);
		
		context = c;
		handler = h;
		
		// obtener la referencia de los parametros de la ventana
	    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    Window window = getWindow();
	
	    // hacer el dialogo de ancho
	    lp.copyFrom(window.getAttributes());
	
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	
	    // The window is sized before the views are set up, as in the other dialogs that share this
	    // pattern.
	    window.setAttributes(lp);
	    
	  	//Poner la fuente correspondientes al botón de aceptar
	    ((TextView)findViewById(R.id.textViewDialogNoSePrepararRecetaAceptar)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    
	  	//Introducimos el texto:
	    ((TextView)findViewById(R.id.textViewDialogNoSePrepararRecetaMensaje)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));	    
	    	    
	    // el dialogo es no cancelable: para poder cerrarlo, tiene que pulsar sobre el botón de Aceptar...
	    setCancelable(false);
		
	    //Si pulsa sobre el botón de aceptar cerramos el dialog y avisamos a la actividad.
	   	findViewById(R.id.textViewDialogNoSePrepararRecetaAceptar).setOnClickListener(new View.OnClickListener() 
	    {				
			public void onClick(View v) 
			{
				//Le pasamos al handler el mensaje ACEPTAR ((int) 0)
				handler.sendEmptyMessage(0);
				
				//Cerramos el dialog
				dismiss();					
			}
		});
	}

}
