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
 * @description Diálogo que se muestra cuando la máquina deja de responder
 */
public class DialogTimeoutComMaquina extends Dialog
{
	/**
	 * @param ctx		Activity en la que se muestra el diálogo
	 * @param h 		Handler que recibe 5 (desconectar y cerrar) al pulsar el botón
	 */
	public DialogTimeoutComMaquina(Activity ctx, final Handler h)
	{
		super(ctx);
		
		// restar el titulo de la ventana por defecto del dialogo
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_timeout_com_maquina);
		
		// hacer el dialogo de ancho
	    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    Window window = getWindow();
	    // The current window attributes are copied first so only the size changes. The dialog then
	    // spans the full screen width.
	    lp.copyFrom(window.getAttributes());
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    window.setAttributes(lp);

	    ((TextView)findViewById(R.id.textViewDialogTimeoutComMaquinaMensaje)).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "Lato-Regular.ttf"));
	    ((TextView)findViewById(R.id.textViewDialogTimeoutComMaquinaReintentar)).setTypeface(Typeface.createFromAsset(ctx.getAssets(), "Lato-Regular.ttf"));
	    
	    // el dialogo es no cancelable: para cerrarlo hay que pulsar el botón
	    setCancelable(false);
		
	   	findViewById(R.id.textViewDialogTimeoutComMaquinaReintentar).setOnClickListener(new View.OnClickListener() 
	    {	
			public void onClick(View v) 
			{				
				// The dialog is not cancelable, so this button is the only way to close it and
				// reach the handler. The message goes out before the dismiss.
				h.sendEmptyMessage(5);				
				dismiss();
			}
		});	   
	}
}
