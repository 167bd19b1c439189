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
 * Survey prompt. The handler receives 0 for no, 1 for yes and 2 for later.
 */
public class DialogRellenarEncuesta extends Dialog
{
	/**
	 * The handler is final because the click listeners capture it.
	 */
	public DialogRellenarEncuesta(Context context, final Handler handler)
	{
		super(context);
		
		// restar el titulo de la ventana por defecto del dialogo
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window feature is requested before this call, since it cannot be requested once
		// content is set.
		setContentView(R.layout.dialog_rellenar_encuesta);
		
		// obtener la referencia de los parametros de la ventana
	    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    Window window = getWindow();
	
	    // hacer el dialogo de ancho
	    lp.copyFrom(window.getAttributes());
	
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	
	    window.setAttributes(lp);		  
		
	    //Poner fuentes
	    ((TextView)findViewById(R.id.textViewDialogRellenarEncuestaCabecera)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    ((TextView)findViewById(R.id.textViewDialogRellenarEncuestaMensaje)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    ((TextView)findViewById(R.id.textViewDialogRellenarEncuestaNo)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    ((TextView)findViewById(R.id.textViewDialogRellenarEncuestaSi)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    ((TextView)findViewById(R.id.textViewDialogRellenarEncuestaMasTarde)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    
	 	// el dialogo es cancelable
	    setCancelable(true);
	    
	    findViewById(R.id.textViewDialogRellenarEncuestaNo).setOnClickListener(new View.OnClickListener() 
	   	{	
	   		public void onClick(View v) 
	   		{
	   			//Le pasamos al handler el mensaje NO ((int) 0)
	   			handler.sendEmptyMessage(0);
	   			
	   			//Cerramos el dialog
	   			dismiss();
	   		}
	   	});
	   	
	    // The listeners are attached in the order no, later, yes; the codes do not follow this
	    // order.
	    findViewById(R.id.textViewDialogRellenarEncuestaMasTarde).setOnClickListener(new View.OnClickListener() 
	   	{	
	   		public void onClick(View v) 
	   		{
	   			//Le pasamos al handler el mensaje MAS TARDE ((int) 2)
	   			handler.sendEmptyMessage(2);
	   			
	   			//Cerramos el dialog
	   			dismiss();
	   		}
	   	});	
        
	    // Code 1, yes.
	    findViewById(R.id.textViewDialogRellenarEncuestaSi).setOnClickListener(new View.OnClickListener() 
	   	{	
	   		public void onClick(View v) 
	   		{
	   			//Le pasamos al handler el mensaje SI ((int) 1)
	   			handler.sendEmptyMessage(1);
	   			
	   			//Cerramos el dialog
	   			dismiss();
	   		}
	   	});
	    
		
	}
}
