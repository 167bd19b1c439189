/*
 * Waits on screen while the machine prepares a drink that has no separate steps, reacting to
 * messages from the shared Bluetooth connection. onCreate reads the recipe, shows its name and
 * large cup icon, creates the dialogs, and then registers BTHandler through BTObject. BTHandler
 * asks for payment on connect, closes that prompt when preparation starts, and opens the Ordered
 * screen when it ends. On failure codes it disconnects and shows a dialog whose answer, handled by
 * handlerDialog, closes this screen.
 */
package es.ixrobex.azkoyen;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import es.ixrobex.azkoyen.UI.DialogIDDesconocido;
import es.ixrobex.azkoyen.UI.DialogIntroduceElDinero;
import es.ixrobex.azkoyen.UI.DialogNoHasPagado;
import es.ixrobex.azkoyen.UI.DialogServicioNoDisponible;
import es.ixrobex.azkoyen.UI.DialogTimeoutComMaquina;
import es.ixrobex.azkoyen.bluetooth.BTObject;
import es.ixrobex.azkoyen.bluetooth.BluetoothControl;
import es.ixrobex.azkoyen.items.Receta;
import es.ixrobex.azkoyen.utils.ComunicacionBT;
import es.ixrobex.azkoyen.utils.Navigator;

/**
 * Pantalla que se muestra mientras la máquina está 'cocinando' la bebida
*/
public class PreparingInstant extends Activity {

	/**
	 * Recipe received in the "RECETA" extra; it supplies the name and icon and is passed on to the
	 * Ordered screen.
	 */
	private Receta receta;
	/**
	 * Shared connection, set only when conectarBluetooth runs at the end of onCreate.
	 */
	private BluetoothControl btControl ;

	/**
	 * Dialogs created in iniciarUI, each answering through handlerDialog.
	 */
	private DialogNoHasPagado dialogSinPagar;
	private DialogIDDesconocido dialogIDDesconocido;
	private DialogServicioNoDisponible dialogServicioNoDisponible;
	private DialogIntroduceElDinero dialogIntroduceElDinero;
	private DialogTimeoutComMaquina dialogTimeoutComMaquina;

     
	// esta activity no se puede cerrar con el botón atrás
	@Override
	public void onBackPressed() {
	}

	
	private Handler BTHandler = new Handler() {
		@Override
		  public void handleMessage(Message msg) {
		     int mensajeBT = msg.what ;
		     
		  if (mensajeBT == ComunicacionBT.ESTADO_CONNECTED)
			 {
				// Showing the prompt only when it is closed keeps repeated connected messages from
				// reopening it.
				if (!dialogIntroduceElDinero.isShowing()){
					dialogIntroduceElDinero.show();	
				}
			}
			else
		        if (mensajeBT == ComunicacionBT.PREPARACION_STEP1)
		        {
		          // Preparation has begun, so the payment prompt is closed; unlike Preparing, no
		          // step layout is revealed and codes for later steps have no branch here.
		          dialogIntroduceElDinero.dismiss();
		        }
		      else
			   if (mensajeBT == ComunicacionBT.PREPARACION_FIN)
			   {
				
				   // The link is closed before moving on to the Ordered screen.
				   btControl.disconnect();
				   Navigator.startOrdered(PreparingInstant.this,receta);
			   }
			  else
				if (mensajeBT == ComunicacionBT.PREPARACION_DINERO_NO_RECIBIDO)
				{
					//cerrar bluetooth
					btControl.disconnect();
					// Each failure branch disconnects, closes the payment prompt, then shows its
					// own dialog.
					dialogIntroduceElDinero.dismiss();
					dialogSinPagar.show();
				}
				else
					if (mensajeBT == ComunicacionBT.PREPARACION_ID_DESCONOCIDO)
					{
						//cerrar bluetooth
						btControl.disconnect();
						dialogIntroduceElDinero.dismiss();
						dialogIDDesconocido.show();
					}
					else
						if (mensajeBT == ComunicacionBT.PREPARACION_SERVICIO_NO_DISPONIBLE)
						{
							//cerrar bluetooth
							btControl.disconnect();
							dialogIntroduceElDinero.dismiss();
							dialogServicioNoDisponible.show();
						}
						else
							if (mensajeBT == ComunicacionBT.PREPARACION_TIMEOUT_COM_MAQUINA)
							{
								//cerrar bluetooth
								btControl.disconnect();
								dialogIntroduceElDinero.dismiss();
								dialogTimeoutComMaquina.show();
							}
		    		// en otro caso, se está en preparación
		    		    
		  }
		};


		private Handler handlerDialog = new Handler() {
			@Override
			  public void handleMessage(Message msg) {
					int mensajeBT = msg.what ;
					// The braceless if guards only the disconnect; finish runs for every dialog
					// answer.
					if (mensajeBT == 5)
					//cerrar bluetooth
					     btControl.disconnect();
				     finish(); //se cierra esta pantalla
				  } 
				};
				
				
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.preparing_instant);
	    
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // se mantiene la pantalla encendida
	    
	    // Obtener la receta solicitada
	    receta = (Receta)this.getIntent().getExtras().getSerializable("RECETA");
	    
	    // The dialogs must exist before BTHandler is registered, since every branch it takes uses
	    // them.
	    iniciarUI();
	    
	    conectarBluetooth();

     }
	private void conectarBluetooth() {
		btControl = BTObject.getInstance(BTHandler, this);	
	}


	private void iniciarUI() {
		
		
		// Cargar tipografías y textos correspondientes
		((TextView)findViewById(R.id.textViewPreparingText)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Light.ttf"));
		((TextView)findViewById(R.id.textViewPreparingNombreCafe)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf"));
		((TextView)findViewById(R.id.textViewPreparingNombreCafe)).setText(receta.getNombre());		
		((TextView)findViewById(R.id.textViewPreparingPleaseWait)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Light.ttf"));
		// Cargamos gráfico de la taza, según la receta que se ha fabricado
		
		int resId = getResources().getIdentifier("imagen_icono_" + receta.getTipoIconoReceta() + "_big", "drawable",getPackageName());
		
		
		((ImageView)findViewById(R.id.imageViewPreparingInstantIconoTaza)).setImageResource(resId) ;
		
		
		// All dialogs share handlerDialog, so any answer closes this screen.
		dialogSinPagar = new DialogNoHasPagado(this,handlerDialog);
		dialogIDDesconocido = new DialogIDDesconocido (this,handlerDialog);
		dialogServicioNoDisponible = new DialogServicioNoDisponible(this,handlerDialog);
		dialogIntroduceElDinero = new DialogIntroduceElDinero(this,handlerDialog);
		dialogTimeoutComMaquina = new DialogTimeoutComMaquina(this,handlerDialog);
		
	   
	}
		  
  
}
