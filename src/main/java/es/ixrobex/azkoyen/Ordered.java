package es.ixrobex.azkoyen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import es.ixrobex.azkoyen.UI.DialogRellenarEncuesta;
import es.ixrobex.azkoyen.data.AzkData;
import es.ixrobex.azkoyen.items.Receta;
import es.ixrobex.azkoyen.utils.Navigator;
import es.ixrobex.azkoyen.utils.Util;

/**
 * Pantalla de finalizacion de preparacion de receta. Podremos volver y pedir
 * otro cafe, o bien rellenar la encuesta.
 */

public class Ordered extends Activity {

	private Receta receta;
	private AzkData data;
	

	
	  /**
	   * Result of the survey dialog. 0 does nothing. 1 marks the survey as answered and opens its
	   * address in an outside viewer. Any other value defers the survey to the next drink.
	   */
	  private Handler handlerRespuestaEncuesta = new Handler() {
		  
			@Override
			  public void handleMessage(Message msg) {
			     switch (msg.what)
			     {
			        case 0:
				    break;		
				    
			        case 1: {
			    		data.setEncuestaConstestada();
			    		Intent i = new Intent(Intent.ACTION_VIEW);
			    		i.setData(Uri.parse(data.getUrlEncuesta()));
			    		startActivity(i);
			    		
				        } ;
			            break;

			        default: {
				    		data.mostrarEncuestaEnLaProxConsumicion();	
			        } ;
				    break;
			     }
			}
		  };
		  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.ordered);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // se mantiene la pantalla encendida
	    
	    // Obtener la receta solicitada
	    receta = (Receta)this.getIntent().getExtras().getSerializable("RECETA");
	    // The recipe is stored as consumed before the survey check, so that check already counts
	    // this drink.
	    data = new AzkData(getSharedPreferences("AZKOYEN",MODE_PRIVATE),this);
	    data.almacenarRecetaConsumida(receta);
	    iniciarUI();
	    
	  //si toca, se pide rellenar la encuesta
		 if (data.seDebeMostrarDialogEncuesta())
			 (new DialogRellenarEncuesta(this,handlerRespuestaEncuesta)).show();
	    
	}


	private void iniciarUI() {
		
		((TextView)findViewById(R.id.textViewOrderedDisfrutaTuCafe)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf"));
		((TextView)findViewById(R.id.textViewOrderedDisfrutaTuCafe)).setText(getString(R.string.disfrutaTuCafe).replace("NOMBRE_CAFE", receta.getNombre()));		
		// Cargamos gráfico de la taza, según la receta que se ha fabricado
		((ImageView)findViewById(R.id.imageViewOrderedIconoCafe)).setImageResource(Util.getResourceIconId(receta.getTipoIconoReceta(), false));
	}
	
	
	/**
	 * Goes back to customizing with no recipe. finish keeps this screen from staying behind it.
	 */
	public void iconCupClicked(View v)
	{
		Navigator.startCustomize(this, null); // si se pulsa, se va a la pantalla inicial
		finish();
	}

	public void iconBackClicked(View v)
	{
		// Calls the default back behaviour directly.
		super.onBackPressed();
	}
	

}
