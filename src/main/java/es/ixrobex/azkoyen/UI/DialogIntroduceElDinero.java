package es.ixrobex.azkoyen.UI;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import es.ixrobex.azkoyen.R;

/**
 * @description Se muestra cuando el usuario necesita introducir dinero.
 */
public class DialogIntroduceElDinero extends Dialog
{		
	/**
	 * Used to load the font assets.
	 */
	Activity context;	
	/**
	 * Stored but never used by this class; the dialog has no buttons and sends no messages.
	 */
	Handler hFinalizarActivity;
	
	/**
	 * Constructor
	 * @param ctx		Activity en la que se muestra el diálogo
	 * @param h 		Handler de la actividad
	 */
	public DialogIntroduceElDinero(Activity ctx, Handler h)
	{
		// The window feature must be requested before setContentView.
		super(ctx);
		
		// restar el titulo de la ventana por defecto del dialogo
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_introduce_el_dinero);
		context = ctx;
		hFinalizarActivity = h;
		
		// obtener la referencia de los parametros de la ventana
	    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    Window window = getWindow();
	
	    // hacer el dialogo de ancho
	    lp.copyFrom(window.getAttributes());
	
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

	    ((TextView)findViewById(R.id.textViewDialogIntroduceElDinero)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    
	    //Ajustar los atributos de la ventana, para que salga con el tamaño que hemos definido
	    window.setAttributes(lp);
	    
	    // el dialogo es no cancelable
	    setCancelable(false);
	}
	
	/**
	 * Delegates to Dialog's behaviour, which does not close the dialog while it is not cancelable.
	 */
	@Override	
	public void onBackPressed()
	{					
		super.onBackPressed();			
	}
}
