package es.ixrobex.azkoyen;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import es.ixrobex.azkoyen.UI.DialogErrorEnLaConexion;
import es.ixrobex.azkoyen.UI.DialogNoSePrepararReceta;
import es.ixrobex.azkoyen.UI.DialogReajustarReceta;
import es.ixrobex.azkoyen.bluetooth.BTObject;
import es.ixrobex.azkoyen.bluetooth.BluetoothControl;
import es.ixrobex.azkoyen.items.Modificador;
import es.ixrobex.azkoyen.items.Receta;
import es.ixrobex.azkoyen.utils.ComunicacionBT;
import es.ixrobex.azkoyen.utils.Navigator;

import java.util.ArrayList;

/**
 * Activity que se muestra mientras se establece
 * conexión vía Bluetooth con la máquina
 */
public class Communicating extends Activity {

	
	
	/**
	 * Recipe to send. After onCreate it holds the version adapted to the machine's own recipe, or
	 * the request unchanged if adapting failed.
	 */
	private Receta receta;
	private BluetoothControl btControl;
	/**
	 * Set once this screen has disconnected Bluetooth itself. It stops a second disconnect and
	 * hides the error dialog for code 23 after a deliberate disconnect.
	 */
	private boolean desconexionOK = false;
	DialogErrorEnLaConexion dialogError;
	DialogReajustarReceta dialogReajustar;
	DialogNoSePrepararReceta dialogNoSePrepararReceta;
	
	// esta activity no se puede cerrar con el botón atrás
	@Override
	public void onBackPressed() {
	}
	

	
	 /**
	  * Receives messages from the Bluetooth control. 21 moves on to the preparing screen with the
	  * current recipe. 23 and 28 both show the connection error dialog, but 23 only does so if
	  * this screen has not disconnected on its own. The isShowing checks keep a repeated code from
	  * stacking the dialog.
	  */
	 private final Handler BTHandler = new Handler() {
			@Override
			  public void handleMessage(Message msg) {
				switch (msg.what) {
						case ComunicacionBT.ESTADO_CONNECTED : {
							  Navigator.startPreparing(Communicating.this, receta);
							} ;
							break;
				case ComunicacionBT.ESTADO_NOT_CONNECTED : {
					if(!dialogError.isShowing() && !desconexionOK)
					  dialogError.show();
				} ;
				break;
				case ComunicacionBT.ESTADO_DEVICE_BUSY : {
					if(!dialogError.isShowing())
					  dialogError.show();
				} ;
				break;
				default : {}
					
				}
			  }
			};

	
	
			  /**
			   * Driven by the connection error dialog. 0 disconnects at most once, guarded by
			   * desconexionOK, and then closes the screen. 1 sends the service request again with
			   * the same recipe.
			   */
			  private Handler handlerDesconectarBT = new Handler() {
					@Override
					  public void handleMessage(Message msg) {
						switch (msg.what) {
						  
						   case 0 : {
							   if(!desconexionOK)
							   {
								   btControl.disconnect();
							       desconexionOK=true;
							   }
							   Communicating.this.finish(); } ;
								break;
								
						   case 1 : {
							   btControl.pedirServicio(receta); } ;
								break;
						}
					  }
					};
			
					  /**
					   * Any answer from the "cannot prepare" dialog closes this screen.
					   */
					  private Handler handlerNoSePreparar = new Handler() {
							@Override
							  public void handleMessage(Message msg) {
								Communicating.this.finish();
							  }
							};
					
					  /**
					   * Driven by the readjust dialog. 0 accepts the adjusted recipe and requests
					   * the service. 1 closes the screen without ordering.
					   */
					  private Handler handlerConectarBT = new Handler() {
							@Override
							  public void handleMessage(Message msg) {
								switch (msg.what) {
								  
								   case 0 : {
									 conectarBluetooth();   								   
								   } ;
										break;
										
								   case 1 : {
									  
									   Communicating.this.finish();
								   } 
								   break;
								}
							  }
							};

							
					
		@Override
		  protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.comunicating);
		    
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    
		     // Obtener sus extras - la receta pedida
      	    receta = (Receta)this.getIntent().getExtras().getSerializable("RECETA");

		    // The control must exist before adapting, because the machine's recipe list comes from
		    // it. iniciarUI must run before adaptarRecetaAMaquina, because that method shows the
		    // dialogs iniciarUI creates.
		    btControl = BTObject.getInstance(BTHandler, this);	
		    iniciarUI();
		   
		    try
		    {
			    // If adapting throws, the "cannot prepare" dialog is shown, and its answer closes
			    // this screen.
			    receta = adaptarRecetaAMaquina(receta,btControl.getListaRecetasMaquina());
		    }
		    catch(Exception ex)
		    {
			    dialogNoSePrepararReceta.show();
		    }
		}

		/**
		 * Does nothing when there is no recipe.
		 */
		private void conectarBluetooth() {
		   if(receta!=null)
				btControl.pedirServicio(receta);
		}

		private void iniciarUI() {
			
			((TextView)findViewById(R.id.textViewComunicating)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Light.ttf"));		
			dialogError = new DialogErrorEnLaConexion(this, handlerDesconectarBT);
			dialogNoSePrepararReceta = new DialogNoSePrepararReceta(this,handlerNoSePreparar);
			dialogReajustar = new DialogReajustarReceta(this,handlerConectarBT);

		}
		
	
		 /**
		  * Picks the next step from the match result: 0 shows the "cannot prepare" dialog, 1
		  * requests the service at once, 2 asks the user to accept a readjusted recipe. In every
		  * case it returns the recipe adjusted to the machine.
		  */
		 private Receta adaptarRecetaAMaquina(Receta recetaSolicitud,ArrayList<Receta> recetasMaquina)
		 {
			 int res = maquinaSabeHacerReceta(recetaSolicitud,recetasMaquina);
			 //si encuentra un servicio base en la lista de recetas ...
			 if (res == 0)
			 {
				 dialogNoSePrepararReceta.show();
			 }
				 else
			  if (res == 1)
			  {
				 handlerConectarBT.sendEmptyMessage(0);
			  }
			     else
			    if (res == 2)
			    {
			    	dialogReajustar.show();
			    }

			 return ajustarRecetaAServicioMaquina(recetaSolicitud,recetasMaquina);
		}



		/**
		 * Only the first machine recipe with the same base service id is checked. An empty list,
		 * or no match, returns 0. A match returns 1 if every modifier fits and 2 otherwise.
		 */
		private int maquinaSabeHacerReceta(Receta recetaSolicitud,ArrayList<Receta> recetasMaquina)
		 {
			 for (int index=0;index<recetasMaquina.size();index++)
				 if (recetasMaquina.get(index).getIdServicioBase() ==  recetaSolicitud.getIdServicioBase())
					 if (maquinaAceptaTodosLosModificadores(recetasMaquina.get(index),recetaSolicitud)) //la máq tiene sitio para los ingredientes necesarios...
						 return 1;
					 else
						 return 2;
			 
			 return 0;
		 }

		
		
		 /**
		  * True only when both lists have the same size and every base modifier appears in the
		  * request with a quantity inside [min, max], both ends inclusive. contains and indexOf
		  * depend on Modificador equality.
		  */
		 private boolean maquinaAceptaTodosLosModificadores(Receta recetaBase, Receta miReceta) {
				
				ArrayList<Modificador> modificadoresBase = recetaBase.getListaModificadores();
	        	ArrayList<Modificador> modificadoresMiReceta = miReceta.getListaModificadores();
	        	
	        	int typeError = 0;
	        	Modificador modifMiReceta = null;
	        	
	        	// si son recetas con distintos modificadores... (no se debe llegar
	        	// a este caso casi nunca, ya que el servicio Base se busca entre los
	        	// datos de la máquina
	        	if (modificadoresBase.size() != modificadoresMiReceta.size())
	        		return false;
	        	else
	        		//se recorren los modificadores de la receta base
	    			// recordar que esto solo se llama si existe un ServicioBase 
					///  entre los que hay cargados en la máquina
	    			// por tanto, recetas requeridas con distinta cantidad de
					///  modificadores se podrán evitar, al pasar por
					/// esta funcion
 	      		for (Modificador mAux:modificadoresBase)
				{
					// la receta del usuario tiene ese modificador?
	      			// se busca el mismo modificador, pero de la receta del usuario
					if (modificadoresMiReceta.contains(mAux)) 
					{
						// asi es, miReceta contiene ese modificador; comprobemos si se puede adaptar 
						//al mínimo requerido y máximo permitido	
						modifMiReceta = modificadoresMiReceta.get(modificadoresMiReceta.indexOf(mAux));
						// Out of range on either side counts as not fitting.
						if (mAux.getMin() > modifMiReceta.getCantidad() || modifMiReceta.getCantidad() > mAux.getMax()     )
						{
							//no cabe en la máquina
							typeError = 2;
							break;
						}
							
					} 
					else
					{	
							// A base modifier missing from the request also fails the check.
							typeError=1;
							break;
					}
						
				}
	        	if (typeError!=0)
	        		return false;
	        	
			  return true;
		}

		 
		

			 
		 /**
		  * Matches the machine recipe whose own id equals the request's base service id, and works
		  * on a clone of it. Machine modifiers the user did not request keep the machine's
		  * quantity. With no match, the request is returned unchanged.
		  */
		 private Receta ajustarRecetaAServicioMaquina(Receta rSolicitud,ArrayList<Receta> recetasMaquina)
		 {
			 //Si existe un servicio base de la máquina que case con la 
			 //solicitud de la app
			 Receta recetaMaquina = null;
			 for (Receta rAux:recetasMaquina)
			 {
				 if (rAux.getIdReceta() == rSolicitud.getIdServicioBase()) {
					 recetaMaquina = (Receta)rAux.clone();
					 
					 break;
					 }
			 }
			 //si se encontró un servicio Base
			  if (recetaMaquina!=null)
			  {
				  //Se recorren los ingredientes (modificadores) cargados en la
				  // máquina, para a cada uno ajustarlo en cantidad respecto a
				  // lo pedido en la solicitud de la app
				  for (Modificador mMaquina:recetaMaquina.getListaModificadores())
				   {
					  //por cada uno comprobar si el usuario solicitó ese ingrediente...
					  int posicionModificador = rSolicitud.getListaModificadores().indexOf(mMaquina);
					   if (posicionModificador != -1)
					   {
						   
						   //vale, se solicitó. Ajustemos la cantidad solicitada
						   
						   Modificador modifAdaptado = adaptarModificador(mMaquina,rSolicitud.getListaModificadores().get(posicionModificador));
						   // adaptarModificador changes mMaquina in place and returns it, so this
						   // set puts the same object back at its own position.
						   recetaMaquina.getListaModificadores().set(recetaMaquina.getListaModificadores().indexOf(mMaquina),modifAdaptado);
					   }
				   }
				  
				  //importar valores 'usuario' del servicioBase, como el vaso, tipo de icono, nombre...
				  recetaMaquina.setTipoIconoReceta(rSolicitud.getTipoIconoReceta());
				  // Name, icon and cup come from the user's request rather than the machine
				  // recipe.
				  recetaMaquina.setNombre(rSolicitud.getNombre());
				  recetaMaquina.setVaso(rSolicitud.isVaso());
				  
				  return recetaMaquina;
				  
			  }
			 
			 return rSolicitud;
		 }

		 /**
		  * Clamps the requested quantity to the machine's range, then snaps it to a step. Example:
		  * min 100, max 200; a request of 80 gives 100 and 250 gives 200. The machine modifier is
		  * changed in place.
		  */
		 private Modificador adaptarModificador(Modificador mMaquina, Modificador mSolicitado) {
				
					
		        	if (mSolicitado.getCantidad() < mMaquina.getMin())
		        	{
		        		mMaquina.setCantidad(mMaquina.getMin());
		        	}
		        	else
		        	{
		        		if (mSolicitado.getCantidad() > mMaquina.getMax())
		        		{
			        		mMaquina.setCantidad(mMaquina.getMax());
		        		}
		        		else
		        		{ // habrá que ajustarla al paso más próximo
		        			mMaquina.setCantidad(calcularPasoMasProximo(mMaquina.getMin(),mMaquina.getMax(),mMaquina.getPaso(),mSolicitado.getCantidad()));
		        			
		        		}
		        	}	
				
					return mMaquina;
		}
		 
		 /**
		   * Funcion que calcula cuál es la cantidad más adecuada
		   * para la receta pedida. Por ejemplo: el
		   * usuario pidió 125ml de leche, pero la máquina solo puede
		   * servir 120 o 130ml. Entonces se decide el más próximo
		   * 
		   * @param min cantidad mínima permitida por la maquina
		   * @param max cantidad máxima permitida por la máquina
		   * @param paso Es el intervalo de cantidades que puede ofrecer la maquina para un trozo
		   * @param cantidad cantidad original para la receta pedida (en ml)
		   * @return Devuelve la cantidad (en ml) a la receta (de la máquina)
		   * más próxima posible
		   */
		 private double calcularPasoMasProximo(int min, int max, int paso, double cantidad) {
			 
			 // Moves min up in steps until cantidad lies within one step above it. paso must be
			 // positive or this never ends. Example: min 100, paso 10, cantidad 125 stops with min
			 // at 120.
			 while (cantidad > min + paso)
				 min+=paso;
			 
			 double distanciaMenor = cantidad - min;
			 
			 int masProximo = min + paso;
			 double distanciaMayor = masProximo - cantidad;
	 
			 // A tie goes to the lower step. For 125 both distances are 5, so 120 is returned.
			 if (distanciaMenor <= distanciaMayor)
				 return min;
			 else
				 return masProximo;
	 }
}
