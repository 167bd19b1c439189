package es.ixrobex.azkoyen.UI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import es.ixrobex.azkoyen.R;

/**
 * @description Diálogo que muestra un mensaje y una imagen al usuario, con un botón de aceptar.
 */
public class DialogConTextoYAceptar extends Dialog
{
	/**
	 * Used only to load the font assets.
	 */
	private Context context;
		
	/**
	 * Constructor
	 * 
	 * @param c Contexto al que pertenece el diálogo
	 * @param textoAMostrar	Mensaje que se muestra al usuario.
	 * @param resourceImagen ID de la imágen que se muestra al usuario, asociada al mensaje
	 */
	public DialogConTextoYAceptar(Context c, String textoAMostrar, int resourceImagen)
	{
		// The window feature must be requested before setContentView.
		super(c);
		
		// restar el titulo de la ventana por defecto del dialogo
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_con_texto_y_aceptar);
		context = c;		
		
		// obtener la referencia de los parametros de la ventana
	    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    Window window = getWindow();
	
	    // hacer el dialogo de ancho
	    lp.copyFrom(window.getAttributes());
	
	    // Full screen width, with the height fitted to the message and image.
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	
	    window.setAttributes(lp);
	    
	    //Incluimos la imagen que nos pasan por parametro en el diálogo:
	    ((ImageView)findViewById(R.id.imageViewDialogConTextoYAceptarImagen)).setImageResource(resourceImagen);
	    
	  	//Poner la fuente correspondientes al botón
	    ((TextView)findViewById(R.id.textViewDialogConTextoYAceptarAceptar)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    
	  	//Introducimos el texto:
	    ((TextView)findViewById(R.id.textViewDialogConTextoYAceptarMensaje)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));	    
	    ((TextView)findViewById(R.id.textViewDialogConTextoYAceptarMensaje)).setText(textoAMostrar);	    
	    
	    // el dialogo es no cancelable: para poder cerrarlo, tiene que pulsar sobre el botón de Aceptar...
	    setCancelable(false);
		
	    //Si pulsa sobre el botón de aceptar cerramos el dialog.
	   	findViewById(R.id.textViewDialogConTextoYAceptarAceptar).setOnClickListener(new View.OnClickListener() 
	    {				
			// Closes the dialog without telling anyone; callers that need to know when it closes
			// must listen for its dismissal.
			public void onClick(View v) 
			{
				dismiss();					
			}
		});
	
	}
}
