/*
 * Shows the progress of a drink while the machine prepares it, driven by messages from the shared
 * Bluetooth connection. onCreate reads the recipe, builds the screen and the dialogs, and only
 * then registers BTHandler with the connection from BTObject. BTHandler asks for payment on
 * connect, reveals the three steps as the machine reports them, and opens the Ordered screen when
 * it finishes. On a failure code it disconnects, closes the payment prompt and shows the matching
 * dialog. Every dialog answers through handlerDialog, which closes this screen.
 */
package es.ixrobex.azkoyen;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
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
public class Preparing extends Activity {

	/**
	 * Recipe received in the "RECETA" extra; its name is shown and it is passed on to the Ordered
	 * screen.
	 */
	private Receta receta;
	/**
	 * Connection shared through BTObject; it stays null until conectarBluetooth runs at the end of
	 * onCreate.
	 */
	private BluetoothControl btControl;

	/**
	 * All five dialogs are created in iniciarUI and report their answer to handlerDialog.
	 */
	private DialogNoHasPagado dialogSinPagar;
	private DialogIDDesconocido dialogIDDesconocido;
	private DialogServicioNoDisponible dialogServicioNoDisponible;
	private DialogIntroduceElDinero dialogIntroduceElDinero;
	private DialogTimeoutComMaquina dialogTimeoutComMaquina;


	/** Mediante los mensajes que recibe el manejador, va realizando
	 * transiciones entre el cliente y el servidor bluetooth, y la pantalla
	 * va mostrando los 3 pasos distintos para preparar la receta
	 */
	private Handler BTHandler = new Handler() {
		@Override
		  public void handleMessage(Message msg) {
		     // The codes are checked one after another; a code that matches none of them, or a
		     // repeated one, is ignored.
		     int mensajeBT = msg.what ;
		  if (mensajeBT == ComunicacionBT.ESTADO_CONNECTED)
			 {
				// The isShowing check keeps a second connected message from reopening a prompt
				// that is already on screen.
				if (!dialogIntroduceElDinero.isShowing()){
					dialogIntroduceElDinero.show();	
				}
			 }	
		  else
		      if (mensajeBT == ComunicacionBT.PREPARACION_STEP1)
		      {
		    	  // Step 1 means the machine has started, so the payment prompt is closed before
		    	  // the first step is shown.
		    	  dialogIntroduceElDinero.dismiss();
		    	  findViewById(R.id.linearLayoutPreparingStep1).setVisibility(View.VISIBLE);
		      }
		      else
		    	  if (mensajeBT == ComunicacionBT.PREPARACION_STEP2)
		    	  {
		    		  // ocultar los gif/iconos animados del step1
		  			 findViewById(R.id.gifviewStep1).setVisibility(View.INVISIBLE);
					 // Step 1 is marked as done by swapping its loading icon for the finished one,
					 // and step 2 is revealed.
					 findViewById(R.id.iconoPreparingStep1Loading).setVisibility(View.INVISIBLE);
					 findViewById(R.id.iconoPreparingStep1).setVisibility(View.VISIBLE);
					 findViewById(R.id.linearLayoutPreparingStep2).setVisibility(View.VISIBLE);
					 findViewById(R.id.imageViewLineaRojaStep2).setVisibility(View.VISIBLE);
					 
		    	  }
		    	  else
		    		  if (mensajeBT == ComunicacionBT.PREPARACION_STEP3)
		    		  {
		    			  // ocultar los gif/iconos animados del step1 y step2
			  			 findViewById(R.id.gifviewStep1).setVisibility(View.INVISIBLE);
						 // Step 1 is marked as done again here, so the screen is still correct if
						 // the step 2 message never arrived.
						 findViewById(R.id.iconoPreparingStep1Loading).setVisibility(View.INVISIBLE);
						 findViewById(R.id.iconoPreparingStep1).setVisibility(View.VISIBLE);
			  			 findViewById(R.id.gifviewStep2).setVisibility(View.INVISIBLE);
						 findViewById(R.id.iconoPreparingStep2Loading).setVisibility(View.INVISIBLE);
						 findViewById(R.id.iconoPreparingStep2).setVisibility(View.VISIBLE);
						 findViewById(R.id.linearLayoutPreparingStep3).setVisibility(View.VISIBLE);
						 findViewById(R.id.imageViewLineaRojaStep3).setVisibility(View.VISIBLE);
		    			 
		    		  }
		    		  else
		    			  if (mensajeBT == ComunicacionBT.PREPARACION_FIN)
		    			  {
			    			  // ocultar los características animadas del último step (3)
				  			 findViewById(R.id.gifviewStep3).setVisibility(View.INVISIBLE);
							 // Step 3's loading animation is stopped before disconnecting and
							 // opening the Ordered screen with the same recipe.
							 findViewById(R.id.iconoPreparingStep3Loading).setVisibility(View.INVISIBLE);
							
							 findViewById(R.id.iconoPreparingStep3).setVisibility(View.VISIBLE);
					
					     	//cerrar bluetooth
							btControl.disconnect();
			    			 //ir a pantalla de 'ordered'
							Navigator.startOrdered(Preparing.this,receta);
		    			  }
		    			  else
		    				  if (mensajeBT == ComunicacionBT.PREPARACION_DINERO_NO_RECIBIDO)
		    				  {
		    					  	//cerrar bluetooth
									btControl.disconnect();
									// Each failure closes the link before its dialog opens; the
									// dialog's answer then goes to handlerDialog, which closes
									// this screen.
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
		    		 
		    		    
		  }
		};

		private Handler handlerDialog = new Handler() {
			@Override
			  public void handleMessage(Message msg) {
		    	int mensajeBT = msg.what ;
		    	// Only the disconnect depends on the code being 5; the finish on the next line
		    	// runs for every message, because the if has no braces.
		    	if (mensajeBT == 5)
		    		//cerrar bluetooth
                    btControl.disconnect();
		        finish(); //se cierra esta pantalla
		      } 
			};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.preparing);
	    
	    // Keeps the screen on while the user waits for the machine.
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // se mantiene la pantalla encendida
	    
	    // Obtener la receta solicitada
	    receta = (Receta)this.getIntent().getExtras().getSerializable("RECETA");
	    
	    // The UI is built before the handler is registered, so the dialogs that BTHandler uses
	    // already exist when its messages arrive.
	    iniciarUI();
	    
	    conectarBluetooth();
	}


	private void conectarBluetooth() {
		// Registers this screen's BTHandler, so machine state messages are delivered here.
		btControl = BTObject.getInstance(BTHandler, this);	
	}


	private void iniciarUI() {
		
		
		// Cargar tipografías y textos correspondientes
		((TextView)findViewById(R.id.textViewPreparingText)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Light.ttf"));
		((TextView)findViewById(R.id.textViewPreparingNombreCafe)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf"));
		((TextView)findViewById(R.id.textViewPreparingNombreCafe)).setText(receta.getNombre());		
		((TextView)findViewById(R.id.textViewPreparingPleaseWait)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Light.ttf"));
		((TextView)findViewById(R.id.textViewStep1Title)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf"));
		((TextView)findViewById(R.id.textViewStep1Grinding)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Light.ttf"));
		((TextView)findViewById(R.id.textViewStep2Title)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf"));
		((TextView)findViewById(R.id.textViewStep2Grinding)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Light.ttf"));
		((TextView)findViewById(R.id.textViewStep3Title)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf"));
		((TextView)findViewById(R.id.textViewStep3Grinding)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Light.ttf"));
		
		// The steps start hidden and are revealed one by one by BTHandler.
		findViewById(R.id.linearLayoutPreparingStep1).setVisibility(View.INVISIBLE);
		findViewById(R.id.linearLayoutPreparingStep2).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageViewLineaRojaStep2).setVisibility(View.INVISIBLE);
		findViewById(R.id.linearLayoutPreparingStep3).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageViewLineaRojaStep3).setVisibility(View.INVISIBLE);
		
		// Every dialog gets the same handler, so any answer closes the screen in the same way.
		dialogSinPagar = new DialogNoHasPagado(this,handlerDialog);
		dialogIDDesconocido = new DialogIDDesconocido (this,handlerDialog);
		dialogServicioNoDisponible = new DialogServicioNoDisponible(this,handlerDialog);
		dialogIntroduceElDinero = new DialogIntroduceElDinero(this,handlerDialog);
		dialogTimeoutComMaquina = new DialogTimeoutComMaquina(this,handlerDialog);
		
	   
	}
		  
  
	// esta activity no se puede cerrar con el botón atrás
	@Override
	public void onBackPressed() {
	}
}
