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
 * @description Diálogo que se muestra si se ajusta la receta de un producto. 
 * Se le pregunta al usuario si desea asignar esa nueva configuración a la receta en cuestión
 */
public class DialogReajustarReceta extends Dialog
{
	/**
	 * Receives 0 to accept the adjusted settings or 1 to reject them.
	 */
	Handler handler;
	
	/**
	 * Constructor
	 * 
	 * @param ctx Contexto al que pertenece el diálogo
	 * @param handler Handler utilizado para informar a la actividad si se sobreescriben los parámetros de la receta ajustados o no...
	 */
	public DialogReajustarReceta(Context ctx, Handler handler)
	{
		// The window feature must be requested before setContentView.
		super(ctx);
		
		// restar el titulo de la ventana por defecto del dialogo
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_reajustar_receta);
		
		this.handler = handler;
				
		// obtener la referencia de los parametros de la ventana
	    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    Window window = getWindow();
	
	    // hacer el dialogo de ancho
	    lp.copyFrom(window.getAttributes());
	
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	
	    window.setAttributes(lp);		
	    
	  	//Poner la fuente correspondientes a los botones
	    ((TextView)findViewById(R.id.textViewDialogReajustarRecetaAceptar)).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "Lato-Regular.ttf"));
	    ((TextView)findViewById(R.id.textViewDialogReajustarRecetaCancelar)).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "Lato-Regular.ttf"));
	    
	  	//Poner la fuente correspondiente al mensaje
	    ((TextView)findViewById(R.id.textViewDialogReajustarRecetaMensaje)).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "Lato-Regular.ttf"));	    
	    
	    // el dialogo es cancelable
	    setCancelable(true);		
	    
		//Listener del botón CANCELAR
	   	findViewById(R.id.textViewDialogReajustarRecetaCancelar).setOnClickListener(new View.OnClickListener() 
	    {				
			// Code 1 means the recipe's stored parameters are not overwritten.
			public void onClick(View v) 
			{				
				//Le pasamos al handler el mensaje CANCELAR (1)
				handler.sendEmptyMessage(1);
								
				//Cerramos el dialog
				dismiss();					
			}
		});
	   	//Fin listener del botón CANCELAR
	   	
	   	//Listener del botón ACEPTAR
	   	findViewById(R.id.textViewDialogReajustarRecetaAceptar).setOnClickListener(new View.OnClickListener() 
		{				
			// Code 0 means the adjusted settings are saved to the recipe.
			public void onClick(View v) 
			{				

				//Le pasamos al handler el mensaje ACEPTAR (0)
				handler.sendEmptyMessage(0);
								
				//Cerramos el dialog
				dismiss();				
			}
		});	   
	   	//Fin listener del botón ACEPTAR
		
	}
}
