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
 * @description Diálogo que se muestra cuando no hay favoritos: ofrece ir a los servicios.
 */
public class DialogSinFavoritos extends Dialog
{
	/**
	 * @param context	Contexto al que pertenece el diálogo
	 * @param handler	Handler al que se avisa cuando el usuario acepta
	 */
	public DialogSinFavoritos(Context context, final Handler handler)
	{
		super(context);
		
		// restar el titulo de la ventana por defecto del dialogo
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sin_favoritos);
		
		// hacer el dialogo de ancho
	    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    Window window = getWindow();
	    // The current window attributes are copied first so only the size changes. The dialog then
	    // spans the full screen width.
	    lp.copyFrom(window.getAttributes());
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    window.setAttributes(lp);
	    
	    ((TextView)findViewById(R.id.textViewDialogSinFavoritosMensaje)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    ((TextView)findViewById(R.id.textViewDialogSinFavoritosCancelar)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    ((TextView)findViewById(R.id.textViewDialogSinFavoritosAceptar)).setTypeface(Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf"));
	    
	    // el dialogo es cancelable
	    setCancelable(true);
	    
	    //CANCELAR: solo se cierra el dialog
	   	findViewById(R.id.textViewDialogSinFavoritosCancelar).setOnClickListener(new View.OnClickListener() 
	    {				
			public void onClick(View v) 
			{
				// Cancel, back and outside taps close the dialog without notifying the handler.
				dismiss();									
			}
		});
	   	
	   	//ACEPTAR: avisamos al handler para que muestre los servicios
	   	findViewById(R.id.textViewDialogSinFavoritosAceptar).setOnClickListener(new View.OnClickListener() 
	    {				
			public void onClick(View v) 
			{
				// Only Aceptar notifies the handler, with message 0. It is sent before the dialog
				// closes.
				handler.sendEmptyMessage(0);
				dismiss();													
			}
		});
	}
}
