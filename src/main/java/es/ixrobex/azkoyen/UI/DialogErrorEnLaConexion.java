package es.ixrobex.azkoyen.UI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import es.ixrobex.azkoyen.R;

/**
 * @description Diálogo que se muestra cuando se produce un error en la conexión
 */
public class DialogErrorEnLaConexion extends Dialog
{
	private Context context;
	/**
	 * Receives what = 0 for cancel and what = 1 for retry; the activity must handle both codes.
	 */
	private Handler handler;
	
	/**
	 * Constructor
	 * 
	 * @param c Contexto al que pertenece el diálogo
	 * @param h Handler al que se avisa de si se ha pulsado cancelar (0) o reintentar (1)
	 */
	public DialogErrorEnLaConexion(Context c, Handler h)
	{
		// The window feature must be requested before setContentView.
		super(c);
		
		// restar el titulo de la ventana por defecto del dialogo
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_error_en_la_conexion);
		
		context = c;
		handler = h;
		
		
		// obtener la referencia de los parametros de la ventana
	    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    Window window = getWindow();
	
	    // hacer el dialogo de ancho
	    lp.copyFrom(window.getAttributes());
	
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	
	    window.setAttributes(lp);
	    
	    //Poner la fuente correspondientes a los botones:
	    ((TextView)findViewById(R.id.textViewDialogErrorEnLaConexionCancelar)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    ((TextView)findViewById(R.id.textViewDialogErrorEnLaConexionReintentar)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    
	    //Incializamos el texto:
	    ((TextView)findViewById(R.id.textViewDialogErrorEnLaConexionMensaje)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    
	    // el dialogo es no cancelable: para poder cerrarlo, tiene que pulsar sobre uno de los botones...
	    setCancelable(false);
		
	    //Si pulsa sobre el botón de cancelar cerramos el dialog y avisamos a la actividad.
	   	findViewById(R.id.textViewDialogErrorEnLaConexionCancelar).setOnClickListener(new View.OnClickListener() 
	    {				
			// The message is sent before dismiss, so the activity is notified even while the
			// dialog is still on screen.
			public void onClick(View v) 
			{
				//Le pasamos al handler el mensaje CERRAR (0)
				Message msg = handler.obtainMessage();
				msg.what = 0;			
				handler.sendMessage(msg);
						
				//Cerramos el dialog
				dismiss();					
			}
		});
	   	
	   	//Si pulsa sobre el botón de reintentar cerramos el dialog y avisamos a la actividad de que queremos reintentar
	   	findViewById(R.id.textViewDialogErrorEnLaConexionReintentar).setOnClickListener(new View.OnClickListener() 
	    {				
			// Code 1 asks the activity to retry the connection.
			public void onClick(View v) 
			{
				//Le pasamos al handler el mensaje REINTENTAR (1)
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
				
				//Cerramos el dialog
				dismiss();				
			}
		});
	}
}
