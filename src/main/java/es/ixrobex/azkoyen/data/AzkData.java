/*
 * Wraps a SharedPreferences instance as the app's local store. Favourites, consumption history and
 * the downloaded survey settings are kept as Gson JSON strings or ints, next to the profile, the
 * remaining credit and the last Bluetooth device. The base recipe catalogue is not stored; it is
 * rebuilt from ServiciosBase on each call. One counter in preferences joins the history to the
 * survey: each stored consumption increments it, and the survey prompt fires when it equals a
 * downloaded threshold. Every write uses commit(), so the caller waits until the data is saved.
 */
package es.ixrobex.azkoyen.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.ixrobex.azkoyen.R;
import es.ixrobex.azkoyen.config.AzkoyenConfig;
import es.ixrobex.azkoyen.items.InfoEncuesta;
import es.ixrobex.azkoyen.items.PerfilUsuario;
import es.ixrobex.azkoyen.items.Receta;
import es.ixrobex.azkoyen.items.RecetaConsumida;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AzkData {
	SharedPreferences prefs;
	Context ctx;
	/**
	 * Null when built with the two-argument constructor; otherwise it receives an empty message
	 * with what 0 after each change to the favourites.
	 */
	Handler handlerFavoritosModif;
	
	public AzkData(SharedPreferences pr, Context ctx, Handler handler){
		prefs = pr;
		this.ctx = ctx;
		handlerFavoritosModif = handler;
	}
	public AzkData(SharedPreferences pr, Context ctx){
		prefs = pr;
		this.ctx = ctx;
		handlerFavoritosModif = null;
	}
	
	/**
	 * Builds new Receta objects on every call: the nine coffees with false, the same nine with
	 * true, then the other drinks, soups and water. Lookups by id below return the first match in
	 * this order.
	 */
	private ArrayList<Receta> getListaRecetasCompleta(){
		/**
		 * Devuelve todos los servicios base, esten bloqueados o no, ocultos o no
		 */
		ArrayList<Receta> salida = new ArrayList<Receta>();
		
		salida.add(ServiciosBase.crearEspresso(ctx, false));
		salida.add(ServiciosBase.crearSoloLargo(ctx, false));
		salida.add(ServiciosBase.crearAmericano(ctx, false));
		salida.add(ServiciosBase.crearCortado(ctx, false));
		salida.add(ServiciosBase.crearMacchiato(ctx, false));
		salida.add(ServiciosBase.crearCafeConLeche(ctx, false));
		salida.add(ServiciosBase.crearCafeLatte(ctx, false));
		salida.add(ServiciosBase.crearCapuccino(ctx, false));
		salida.add(ServiciosBase.crearMochaccino(ctx, false));
		salida.add(ServiciosBase.crearEspresso(ctx, true));
		salida.add(ServiciosBase.crearSoloLargo(ctx, true));
		salida.add(ServiciosBase.crearAmericano(ctx, true));
		salida.add(ServiciosBase.crearCortado(ctx, true));
		salida.add(ServiciosBase.crearMacchiato(ctx, true));
		salida.add(ServiciosBase.crearCafeConLeche(ctx, true));
		salida.add(ServiciosBase.crearCafeLatte(ctx, true));
		salida.add(ServiciosBase.crearCapuccino(ctx, true));
		salida.add(ServiciosBase.crearMochaccino(ctx, true));
		salida.add(ServiciosBase.crearChocolate(ctx));
		salida.add(ServiciosBase.crearChocoleche(ctx));
		salida.add(ServiciosBase.crearLeche(ctx));
		salida.add(ServiciosBase.crearTeFreshBrew(ctx));
		salida.add(ServiciosBase.crearTeFreshBrewConLeche(ctx));
		salida.add(ServiciosBase.crearTeInstant(ctx));
		salida.add(ServiciosBase.crearTeInstantConLeche(ctx));
		salida.add(ServiciosBase.crearSopa1(ctx));
		salida.add(ServiciosBase.crearSopa2(ctx));
		salida.add(ServiciosBase.crearAgua(ctx));
		salida.add(ServiciosBase.crearAguaConLeche(ctx));
		return salida;
	}
	
	public ArrayList<Receta> getListaRecetasServiciosBase(){
		/**
		 * Devuelve solo los servicios base activados en el programa: no bloqueados y visibles
		 */
		ArrayList<Receta> todasLasRecetas = getListaRecetasCompleta();
		ArrayList<Receta> salida = new ArrayList<Receta>();
		
		for(Receta r:todasLasRecetas){
			if(!r.isBloqueado() && r.isVisible()){
				salida.add(r);
			}				
		}
		
		return salida;
	}	
	
	public ArrayList<Receta> getListaCafesFavoritos(){
		Type type = new TypeToken<ArrayList<Receta>>(){}.getType();
		// A missing key yields "", which Gson parses to null, hence the fallback to an empty list.
		ArrayList<Receta> listaLeida = new Gson().fromJson(prefs.getString("CAFES_FAVORITOS", ""), type);
		if(listaLeida==null){
			return new ArrayList<Receta>();
		}else{
			return listaLeida;
		}
		
	}	
	
	/**
	 * A favourite with the same idReceta is replaced in place and keeps its position; otherwise
	 * the new recipe goes first. Example: with [A(3), B(5)], adding C(7) gives [C, A, B] and
	 * returns false, while adding A'(3) gives [A', B] and returns true. The loop does not stop at
	 * a match, so every entry with that id is replaced.
	 */
	public boolean añadirRecetaAFavoritos(Receta r){
		boolean esEditada = false;
		
		ArrayList<Receta> favsAux = getListaCafesFavoritos();
		for(int i=0;i<favsAux.size();i++){
			if(favsAux.get(i).getIdReceta()==r.getIdReceta()){
				favsAux.remove(i);
				favsAux.add(i,r);//Si existe la receta se edita
				esEditada=true;
			}
		}
		ArrayList<Receta> favs = new ArrayList<Receta>();
		if(!esEditada){
			favs.add(r);
			favs.addAll(favsAux);
		}else{
			
			favs = (ArrayList<Receta>)favsAux.clone();
		}
		
		guardarListaCafesFavoritos(favs);
		//Avisar al handler
		if(handlerFavoritosModif!=null){
			handlerFavoritosModif.sendEmptyMessage(0);
		}
		return esEditada;
	}
	
	private void guardarListaCafesFavoritos(ArrayList<Receta> favs){
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("CAFES_FAVORITOS", new Gson().toJson(favs));		
		ed.commit();	
	}
	
	/**
	 * A name made only of spaces becomes "" and fails, as does an id of 0; only the space
	 * character is stripped, not tabs.
	 */
	public boolean validarReceta(Receta rec){
		if(rec.getNombre().replaceAll(" ", "").equals("")){
			return false;
		}else if(rec.getIdReceta()==0){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * If several entries share the id, only the last one is removed. The list is rewritten and the
	 * handler notified even when nothing matched.
	 */
	public void borrarRecetaDeFavoritos(Receta receta){
		
		ArrayList<Receta> lista = getListaCafesFavoritos();
		
		int posicion=-1;
		for(int i=0;i<lista.size();i++){
			if(lista.get(i).getIdReceta()==receta.getIdReceta()){
				posicion = i;
			}
		}
		if(posicion!=-1){
			lista.remove(posicion);

		}
		guardarListaCafesFavoritos(lista);
		if(handlerFavoritosModif!=null){
			handlerFavoritosModif.sendEmptyMessage(0);
		}
	}
	


	public boolean isTutorialSkipped(){
		return prefs.getBoolean("TUTORIAL_SKIPPED", false);
	}

	public void setTutorialSkipped(boolean b){
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean("TUTORIAL_SKIPPED", b);
		ed.commit();
	}

	/**
	 * A blank name is replaced by the default name resource before saving, which also changes the
	 * passed PerfilUsuario.
	 */
	public void guardarPerfil(PerfilUsuario usuario){
		SharedPreferences.Editor ed = prefs.edit();
		if(usuario.getName().replaceAll(" ", "").equalsIgnoreCase("")){
			usuario.setName(ctx.getString(R.string.nombre_perfil_por_defecto));
		}
		ed.putString("PERFIL_NAME", usuario.getName());		
		ed.putString("PERFIL_PICTURE", usuario.getPhotoFileName());
		ed.commit();	
	}
	
	/**
	 * Replaces the tokens dd, mm and aa in the template with today's day, month and year, with no
	 * zero padding. Example: "dd/mm/aa" on day 5 with Calendar.MONTH 2 gives "5/3/" followed by
	 * the full year.
	 */
	public void guardarCreditLeftUsuario(float creditLeft, String formatoFecha){
		SharedPreferences.Editor ed = prefs.edit();
		ed.putFloat("PERFIL_CREDITLEFT", creditLeft);	
		Calendar c = Calendar.getInstance();
		int dia = c.get(Calendar.DATE);
		int mes = c.get(Calendar.MONTH) + 1;//Calendar.MONTH empieza en 0
		int anho = c.get(Calendar.YEAR);
		ed.putString("PERFIL_CREDITLEFT_DATE", formatoFecha.replaceAll("dd", dia+"").replaceAll("mm", mes+"").replaceAll("aa", anho+""));	
		
		ed.commit();
	}
	
	public float leerCreditLeftUsuario(){
		return prefs.getFloat("PERFIL_CREDITLEFT", 0);
	}
	
	public String leerCreditLeftUsuarioDate(){
		// "--" is returned until a credit value has been saved once.
		return prefs.getString("PERFIL_CREDITLEFT_DATE", "--");
	}
	
	public PerfilUsuario getPerfilUsuario(){
		PerfilUsuario user = new PerfilUsuario();
		user.setName(prefs.getString("PERFIL_NAME", ""));			
		user.setPhotoFileName(prefs.getString("PERFIL_PICTURE", ""));
		
		return user;
	}
	
	
	/**
	 * Entries older than 30 days are pruned only here, when a new consumption is written, so the
	 * stored list can hold older entries until the next write.
	 */
	public void almacenarRecetaConsumida(Receta receta){
		RecetaConsumida recetaCons = new RecetaConsumida(receta, Calendar.getInstance().getTimeInMillis());//Long
		
		ArrayList<RecetaConsumida> consumiciones;
		
		// The empty check avoids passing "" to Gson, which would return null and fail at the add
		// below.
		if(prefs.getString("CONSUMICIONES", "").equalsIgnoreCase("")){
			consumiciones = new ArrayList<RecetaConsumida>();
		}else{			
			Type type = new TypeToken<ArrayList<RecetaConsumida>>(){}.getType();
			consumiciones = new Gson().fromJson(prefs.getString("CONSUMICIONES", ""), type);
			
			consumiciones = borrarConsumicionesViejas(consumiciones);
		}

		consumiciones.add(recetaCons);

		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("CONSUMICIONES", new Gson().toJson(consumiciones));
		
		//Contador de consumiciones para la encuesta
		ed.putInt("NUM_CONSUMICIONES_VERSION", prefs.getInt("NUM_CONSUMICIONES_VERSION", 0)+1);
		ed.commit();	
	}

	public void setEncuestaConstestada(){
		SharedPreferences.Editor ed = prefs.edit();
		// Moves the counter one past the reminder threshold, so later increments never equal
		// either threshold again. Example: first 5, reminder 10 sets it to 16.
		ed.putInt("NUM_CONSUMICIONES_VERSION", getNumCafesPrimerAviso()+getNumCafesRecordatorio()+1);
		ed.commit();
	}

	public boolean seDebeMostrarDialogEncuesta(){
		int numConsumiciones = prefs.getInt("NUM_CONSUMICIONES_VERSION", 0);
		// True only when the counter equals the first threshold or first plus reminder. With 5 and
		// 10 it is true at 5 and 15. Before any survey is downloaded both default to 0, so a
		// counter of 0 matches.
		return (numConsumiciones==getNumCafesPrimerAviso() || numConsumiciones==getNumCafesPrimerAviso()+getNumCafesRecordatorio());
	}

	public void mostrarEncuestaEnLaProxConsumicion(){
		SharedPreferences.Editor ed = prefs.edit();
		// Steps the counter back one, so the next consumption's increment lands on the same value
		// and the check above fires again. If the key is missing, the result is the first
		// threshold minus one.
		ed.putInt("NUM_CONSUMICIONES_VERSION", prefs.getInt("NUM_CONSUMICIONES_VERSION", getNumCafesPrimerAviso())-1);
		ed.commit();
	}
	
	
	private ArrayList<RecetaConsumida> borrarConsumicionesViejas(ArrayList<RecetaConsumida> consumiciones){
		ArrayList<RecetaConsumida> salida = new ArrayList<RecetaConsumida>();
		
		long timeAhora = Calendar.getInstance().getTimeInMillis();
		
		for(RecetaConsumida rCons:consumiciones){
			long millisAhoraMenosFecha = timeAhora-rCons.getFechaConsumicion();
			// Integer division drops the part of a day, so 29.9 days gives 29 and is kept, while
			// 30 days is dropped. A timestamp later than now gives a negative age and is kept.
			if(millisAhoraMenosFecha/(1000*60*60*24)<30){
				salida.add(rCons);
			}
		}
		return salida;
	}
	
	/**
	 * Reads the list without pruning, so it can include entries older than 30 days.
	 */
	private ArrayList<RecetaConsumida> getAllRecetasConsumidas(){
		ArrayList<RecetaConsumida> consumiciones;
		
		if(prefs.getString("CONSUMICIONES", "").equalsIgnoreCase("")){
			consumiciones = new ArrayList<RecetaConsumida>();
		}else{			
			Type type = new TypeToken<ArrayList<RecetaConsumida>>(){}.getType();
			consumiciones = new Gson().fromJson(prefs.getString("CONSUMICIONES", ""), type);
		}
		
		return consumiciones;
	}
	public ArrayList<RecetaConsumida> getAllRecetasConsumidasUltimosDias(int numDias){
		ArrayList<RecetaConsumida> consumicionesTotales = getAllRecetasConsumidas();
		
		ArrayList<RecetaConsumida> consumicionesRango = new ArrayList<RecetaConsumida>();
		
		for(RecetaConsumida r:consumicionesTotales){
			// Uses the same whole-day arithmetic as the pruning; numDias 1 keeps only entries less
			// than 24 hours old.
			long diasSeparacion = (Calendar.getInstance().getTimeInMillis()-r.getFechaConsumicion())/(1000*60*60*24);
			
			if(diasSeparacion<numDias){
				consumicionesRango.add(r);
			}
		}
		
		return consumicionesRango;
	}
	/**
	 * Entries are appended in consumption order, so walking back from the end gives newest first.
	 * With fewer than four entries, the negative index throws and ends the loop. Example: two
	 * stored gives [second, first].
	 */
	public ArrayList<RecetaConsumida> getUltimas4Consumiciones(){
		ArrayList<RecetaConsumida> consumicionesTotales = getAllRecetasConsumidas();
		
		ArrayList<RecetaConsumida> consumicionesRango = new ArrayList<RecetaConsumida>();
		
		for(int i=0;i<4;i++){
			try{
				consumicionesRango.add(consumicionesTotales.get(consumicionesTotales.size()-1-i));
			}catch(Exception e){
				break;
			}
		}		
		return consumicionesRango;
	}
	
	
	public String getNombreCafeByIdServicioBase(int idServicioBase){
		ArrayList<Receta> todasLasRecetas = getListaRecetasCompleta();
		for(Receta r:todasLasRecetas){
			if(r.getIdServicioBase()==idServicioBase ){
				return r.getNombre();
			}
		}
		// "" when no recipe in the catalogue has that id.
		return "";
	}
	
	/**
	 * Matches on getIdServicioBase, not getIdReceta. It returns a new instance on each call, or
	 * null when nothing matches.
	 */
	public Receta getRecetaById(int idServicioBase){
		ArrayList<Receta> todasLasRecetas = getListaRecetasCompleta();
		for(Receta r:todasLasRecetas){
			if(r.getIdServicioBase()==idServicioBase ){
				return r;
			}
		}
		return null;
	}
	
	public String getNombrePerfilUsuario(){
		return prefs.getString("PERFIL_NAME", "");
	}
	
	///////////////
	///////Download encuesta config
	///////////////
	
	public void comprobarSiHayVersionNuevaDeLaEncuesta(){
		// The network read runs off the calling thread and reports nothing back; errors are
		// printed and dropped, and any change appears only in preferences.
		Thread threadInternet = new Thread(new Runnable() {
					
			@Override
			public void run() {
				try{
					InfoEncuesta encuesta = descargarFicheroEncuesta();
					//Comprobar si es nueva
					if(encuesta.getVersion()>getNumVersionEncuesta()){
						almacenarNuevaVersionEncuesta(encuesta);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			private InfoEncuesta descargarFicheroEncuesta() throws IOException{
				
				URL urlConfig = new URL(AzkoyenConfig.URL_CONFIG_ENCUESTA);	
		        BufferedReader in = new BufferedReader(new InputStreamReader(urlConfig.openStream()));
		        String inputLine;
		        String json = "";
		        try {
		            while((inputLine = in.readLine()) != null) {	                
		                // readLine strips line breaks, so the JSON is joined into one line before
		                // parsing.
		                json = json+inputLine;
		            }
		        } finally {
		            in.close();
		        }
		        
		        System.out.println(json);
		        Gson gson = new Gson();
	    		Type lstT = new TypeToken<InfoEncuesta>(){}.getType();
				return gson.fromJson(json, lstT);
			}
			
		});
		threadInternet.start();		
	}
	
	private void almacenarNuevaVersionEncuesta(InfoEncuesta e){
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt("VERSION_ENCUESTA_CONTADOR", e.getVersion());
		ed.putInt("VERSION_ENCUESTA_NUM_CAFES_PRIMER_AVISO", e.getPrimera_vez());
		ed.putInt("VERSION_ENCUESTA_NUM_CAFES_RECORDATORIO", e.getRepeticion());
		ed.putString("URL_SPANISH", e.getEsp());
		ed.putString("URL_ENGLISH", e.getEng());
		
		// A new survey version restarts the consumption count, so the first threshold is reached
		// again from zero.
		ed.putInt("NUM_CONSUMICIONES_VERSION", 0);
		
		ed.commit();
	}
	private int getNumVersionEncuesta(){
		return prefs.getInt("VERSION_ENCUESTA_CONTADOR", -1);
	}
	private int getNumCafesPrimerAviso(){
		return prefs.getInt("VERSION_ENCUESTA_NUM_CAFES_PRIMER_AVISO", 0);
	}
	private int getNumCafesRecordatorio(){
		return prefs.getInt("VERSION_ENCUESTA_NUM_CAFES_RECORDATORIO", 0);
	}
	public String getUrlEncuesta(){
		// Only the language code "es" selects the Spanish URL; every other locale gets the English
		// one.
		if(Locale.getDefault().getLanguage().equals("es")){
			return prefs.getString("URL_SPANISH", "");
		}else{
			return prefs.getString("URL_ENGLISH", "");
		}
	}
	
	
	//Métodos para guardar el ultimo bluetooth
	public String getLastBluetoothName(){
		return prefs.getString("LAST_BT_NAME", "");
	}
	
	public String getLastBluetoothMac(){
		return prefs.getString("LAST_BT_MAC", "");
	}
	
	/**
	 * Returns true whatever commit() reports.
	 */
	public boolean saveLastBluetooth(String name, String mac){
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("LAST_BT_NAME", name);
		ed.putString("LAST_BT_MAC", mac);
		ed.commit();
		
		return true;
	}
	
	
}
