/*
 * Lets the user build a custom drink recipe from a base service, or edit one passed in the
 * launching intent, and then either save it to favourites or send it to the order flow. The base
 * service is chosen in a spinner, and its available modifiers appear as seek bars or on/off
 * images. An icon number is picked by swiping, and a name is typed in. When the user confirms,
 * generarRecetaUI turns the on-screen state (seek bar positions, "si"/"no" image tags, icon
 * position, name) back into a Receta. A non-null recetaModificada switches the screen into edit
 * mode, and onCreate must read it before the spinner and the rest of the UI are set up.
 */
package es.ixrobex.azkoyen;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import es.ixrobex.azkoyen.UI.AdapterSpinnerCustomizeType;
import es.ixrobex.azkoyen.UI.CustomizeOnSeekBarChangeListener;
import es.ixrobex.azkoyen.UI.DialogConTextoYAceptar;
import es.ixrobex.azkoyen.UI.OnSwipeTouchListener;
import es.ixrobex.azkoyen.data.AzkData;
import es.ixrobex.azkoyen.items.Modificador;
import es.ixrobex.azkoyen.items.Receta;
import es.ixrobex.azkoyen.utils.Navigator;

import java.util.ArrayList;
import java.util.Iterator;

public class Customize extends Activity {
	/**
	 * Persistence helper built from the private "AZKOYEN" preferences; it supplies the base recipe
	 * lists, validation and favourite storage used throughout.
	 */
	private AzkData data;
	
	/**
	 * Three icon slots showing the previous, current and next icon of the cycle around
	 * posicionCentral; they are assigned in iniciarUI and must exist before pintarIconos runs.
	 */
	private ImageView ivIconoAnterior;
	private ImageView ivIconoCentral;
	private ImageView ivIconoSiguiente;
	
	private Spinner spinnerCustomizeType;
	/**
	 * Recipe received through the "RECETA" extra; null means a new recipe is being created,
	 * non-null means an existing one is edited and the spinner is locked.
	 */
	private Receta recetaModificada = null;
	/**
	 * Lets the spinner's first selection callback be skipped in edit mode so the edited recipe's
	 * own modifier values shown by iniciarUI are not replaced by the base recipe's defaults.
	 */
	private boolean primeraEjecucion = true;
	
	/**
	 * Current icon number, kept in the range 1..6 by actualizarPosicion; in edit mode it is
	 * overwritten with the recipe's icon type.
	 */
	private int posicionCentral = 2;
	
	/**
	 * Listeners are stored in fields and rebuilt every time mostrarModificadores runs, each one
	 * bound to the label and min/max range of the modifier currently shown.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListenerAzucar;
	private SeekBar.OnSeekBarChangeListener seekBarListenerFuerzaCafe;
	private SeekBar.OnSeekBarChangeListener seekBarListenerVolumenCafe;
	private SeekBar.OnSeekBarChangeListener seekBarListenerVolumenLeche;
	private SeekBar.OnSeekBarChangeListener seekBarListenerFuerzaTe;
	private SeekBar.OnSeekBarChangeListener seekBarListenerVolumenTe;
	private SeekBar.OnSeekBarChangeListener seekBarListenerVolumenInstant;
	private SeekBar.OnSeekBarChangeListener seekBarListenerVolumenAgua;
	
	/**
	 * Order matters: the intent recipe must be read first because both the spinner setup and
	 * iniciarUI branch on it, and the spinner must exist before iniciarUI selects an entry in it.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.customize);
    	// Keeps the display on while this screen is open.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
    	data = new AzkData(getSharedPreferences("AZKOYEN", MODE_PRIVATE),this);
    	
    	// If there are no extras or no "RECETA" entry, the exception is swallowed and
    	// recetaModificada stays null, so the screen opens in create mode.
    	try{
    		recetaModificada = (Receta) getIntent().getExtras().getSerializable("RECETA"); 
    	}catch(Exception e){}
    	
    	cargarSpinnerServiciosBase();
    	iniciarUI();
	}
	
	/**
	 * Fills the spinner with the visible base services and installs the listener that redraws the
	 * modifier rows when the selection changes.
	 */
	public void cargarSpinnerServiciosBase(){
    	spinnerCustomizeType = (Spinner) findViewById(R.id.spinnerCustomizeType);
    	ArrayList<Receta> list = data.getListaRecetasServiciosBase();    	
    	
	    // When the edited recipe's base service is not visible it is appended to the list, so the
	    // spinner can still show the base that recipe was built on.
	    if(recetaModificada != null && !data.getRecetaById(recetaModificada.getIdServicioBase()).isVisible()){
	    	list.add(data.getRecetaById(recetaModificada.getIdServicioBase()));
	    }
	    
	    // The last argument tells the adapter whether the screen is in edit mode.
	    AdapterSpinnerCustomizeType dataAdapter = new AdapterSpinnerCustomizeType(this, R.layout.spinner_row, list, recetaModificada != null);
	        
	    dataAdapter.setDropDownViewResource(R.layout.spinner_row);
	    spinnerCustomizeType.setAdapter(dataAdapter);
	    
	    spinnerCustomizeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only the first callback in edit mode is ignored; every later one, and every one
				// in create mode, redraws the modifiers from the selected base recipe.
				if (primeraEjecucion && recetaModificada != null){
					primeraEjecucion = false;
					
				}else{
					// getRecetaSpinner returns the base recipe looked up from data, so the rows
					// show its stored modifier values, not the edited ones.
					Receta r = getRecetaSpinner();
					mostrarModificadores(r);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
	    });
	}

	/**
	 * Each of the nine blocks handles one modifier: it is shown only if the recipe has it and it
	 * is available, otherwise its whole row is hidden. Each block looks up its modifier with a
	 * probe Modificador whose first argument is 1..9, through the list's equals-based contains and
	 * indexOf.
	 */
	protected void mostrarModificadores(Receta r) {
		// Si existe el modificador de Azucar y esta disponible se muestra.
		if (r.getListaModificadores().contains(new Modificador(1, 0, 1, true, 1.0, 0)) &&
			r.getListaModificadores().get(r.getListaModificadores().indexOf(
					new Modificador(1, 0, 1, true, 1.0, 0))).isDisponible()){
			
			Modificador m = r.getListaModificadores().get(r.getListaModificadores().indexOf(
					new Modificador(1, 0, 1, true, 1.0, 0)));
			
			SeekBar seekBarSugar= (SeekBar) findViewById(R.id.seekBarCustomizeModificadorAzucar);
			
			// The listener receives the modifier's min and max so it can turn seek bar progress
			// back into an amount for the label.
			seekBarListenerAzucar = new CustomizeOnSeekBarChangeListener((TextView) findViewById(R.id.textViewCustomizeModificadorAzucar), getString(R.string.customize_azucar), m.getMin(), m.getMax());
			seekBarSugar.setOnSeekBarChangeListener(seekBarListenerAzucar);
			findViewById(R.id.linearLayoutCustomizeModificadorAzucar).setVisibility(View.VISIBLE);
			
			// Maps the stored amount onto a 0..10 progress scale; e.g. min 0, max 5, amount 2.5
			// gives rango 5 and posic 2.5*10/5 = 5. The cast truncates, so amount 1.3 gives posic
			// 2.6 and progress 2. If min equals max, the double division yields NaN or infinity,
			// and the cast gives 0 or Integer.MAX_VALUE.
			double rango = m.getMax() - m.getMin();
			double posic = (m.getCantidad() - m.getMin())*10 / rango;
			
			// SeekBar notifies its listener only when progress actually changes, so moving away
			// and back guarantees the label is refreshed even when the bar already sat at posic.
			// At posic 0, the first call is clamped to 0, the second moves to 1 and the third
			// returns to 0, which still causes a change.
			seekBarSugar.setProgress((int) posic - 1);
			seekBarSugar.setProgress((int) posic + 1);
			seekBarSugar.setProgress((int) posic);
			
		}else{
			findViewById(R.id.linearLayoutCustomizeModificadorAzucar).setVisibility(View.GONE);
		}
		
		// Si existe el modificador de Fuerza de Cafe y esta disponible se muestra.
		if (r.getListaModificadores().contains(new Modificador(2, 0, 1, true, 1.0, 0)) &&
				r.getListaModificadores().get(r.getListaModificadores().indexOf(
						new Modificador(2, 0, 1, true, 1.0, 0))).isDisponible()){
			
			Modificador m = r.getListaModificadores().get(r.getListaModificadores().indexOf(
					new Modificador(2, 0, 1, true, 1.0, 0)));
			
			SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarCustomizeModificadorFuerzaCafe);
			
			// Same pattern as the sugar row: new listener bound to this modifier's range, row
			// shown, then progress forced through a change.
			seekBarListenerFuerzaCafe = new CustomizeOnSeekBarChangeListener((TextView) findViewById(R.id.textViewCustomizeModificadorFuerzaCafe), getString(R.string.customize_fuerza_cafe), m.getMin(), m.getMax());
			seekBar.setOnSeekBarChangeListener(seekBarListenerFuerzaCafe);
			findViewById(R.id.linearLayoutCustomizeModificadorFuerzaCafe).setVisibility(View.VISIBLE);
			
			double rango = m.getMax() - m.getMin();
			double posic = (m.getCantidad() - m.getMin())*10 / rango;
			
			seekBar.setProgress((int) posic - 1);
			seekBar.setProgress((int) posic + 1);
			seekBar.setProgress((int) posic);
			
		}else{
			findViewById(R.id.linearLayoutCustomizeModificadorFuerzaCafe).setVisibility(View.GONE);
		}
		
		// Si existe el modificador de Volumen Cafe y esta disponible se muestra.
		if (r.getListaModificadores().contains(new Modificador(3, 0, 1, true, 1.0, 0)) &&
				r.getListaModificadores().get(r.getListaModificadores().indexOf(
						new Modificador(3, 0, 1, true, 1.0, 0))).isDisponible()){
			
			Modificador m = r.getListaModificadores().get(r.getListaModificadores().indexOf(
					new Modificador(3, 0, 1, true, 1.0, 0)));
			
			SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarCustomizeModificadorVolumenCafe);
				
			seekBarListenerVolumenCafe = new CustomizeOnSeekBarChangeListener((TextView) findViewById(R.id.textViewCustomizeModificadorVolumenCafe), getString(R.string.customize_volumen_cafe), m.getMin(), m.getMax());
			seekBar.setOnSeekBarChangeListener(seekBarListenerVolumenCafe);
			findViewById(R.id.linearLayoutCustomizeModificadorVolumenCafe).setVisibility(View.VISIBLE);
			
			double rango = m.getMax() - m.getMin();
			double posic = (m.getCantidad() - m.getMin())*10 / rango;
			
			seekBar.setProgress((int) posic - 1);
			seekBar.setProgress((int) posic + 1);
			seekBar.setProgress((int) posic);
			
		}else{
			findViewById(R.id.linearLayoutCustomizeModificadorVolumenCafe).setVisibility(View.GONE);
		}
		
		// Si existe el modificador de Descafeinado y esta disponible se muestra.
		if (r.getListaModificadores().contains(new Modificador(4, 0, 1, true, 1.0, 0)) &&
				r.getListaModificadores().get(r.getListaModificadores().indexOf(
						new Modificador(4, 0, 1, true, 1.0, 0))).isDisponible()){
			
			Modificador m = r.getListaModificadores().get(r.getListaModificadores().indexOf(
					new Modificador(4, 0, 1, true, 1.0, 0)));
			
			findViewById(R.id.linearLayoutCustomizeModificadorDescafeinado).setVisibility(View.VISIBLE);
			// Decaf has no seek bar: amount 1 shows the "yes" image and any other amount the "no"
			// image, and the "si"/"no" tag is what obtenerModificadoresUI reads back later.
			if (m.getCantidad() == 1){
				((ImageView) findViewById(R.id.imageViewCustomizeModificadorDescafeinadoOnOff)).setImageResource(R.drawable.btn_descafeinado_si);
				((ImageView) findViewById(R.id.imageViewCustomizeModificadorDescafeinadoOnOff)).setTag("si");
			}else{
				((ImageView) findViewById(R.id.imageViewCustomizeModificadorDescafeinadoOnOff)).setImageResource(R.drawable.btn_descafeinado_no);
				((ImageView) findViewById(R.id.imageViewCustomizeModificadorDescafeinadoOnOff)).setTag("no");
			}
			
		}else{
			findViewById(R.id.linearLayoutCustomizeModificadorDescafeinado).setVisibility(View.GONE);
		}
		
		// Si existe el modificador de Volumen Leche y esta disponible se muestra.
		if (r.getListaModificadores().contains(new Modificador(5, 0, 1, true, 1.0, 0)) &&
				r.getListaModificadores().get(r.getListaModificadores().indexOf(
						new Modificador(5, 0, 1, true, 1.0, 0))).isDisponible()){
			
			Modificador m = r.getListaModificadores().get(r.getListaModificadores().indexOf(
					new Modificador(5, 0, 1, true, 1.0, 0)));
			
			SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarCustomizeModificadorVolumenLeche);
			
			// Milk volume follows the same range-to-0..10 mapping and forced progress refresh as
			// the seek bar rows above.
			seekBarListenerVolumenLeche = new CustomizeOnSeekBarChangeListener((TextView) findViewById(R.id.textViewCustomizeModificadorVolumenLeche), getString(R.string.customize_volumen_leche), m.getMin(), m.getMax());
			seekBar.setOnSeekBarChangeListener(seekBarListenerVolumenLeche);
			findViewById(R.id.linearLayoutCustomizeModificadorVolumenLeche).setVisibility(View.VISIBLE);
			
			double rango = m.getMax() - m.getMin();
			double posic = (m.getCantidad() - m.getMin())*10 / rango;
			
			seekBar.setProgress((int) posic - 1);
			seekBar.setProgress((int) posic + 1);
			seekBar.setProgress((int) posic);
			
		}else{
			findViewById(R.id.linearLayoutCustomizeModificadorVolumenLeche).setVisibility(View.GONE);
		}
		
		// Si existe el modificador de Fuerza de TE y esta disponible se muestra.
		if (r.getListaModificadores().contains(new Modificador(6, 0, 1, true, 1.0, 0)) &&
				r.getListaModificadores().get(r.getListaModificadores().indexOf(
						new Modificador(6, 0, 1, true, 1.0, 0))).isDisponible()){		
			
			Modificador m = r.getListaModificadores().get(r.getListaModificadores().indexOf(
					new Modificador(6, 0, 1, true, 1.0, 0)));
			
			SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarCustomizeModificadorFuerzaTe);
			
			// Tea strength row, built like the other seek bar rows; its position is read back in
			// obtenerModificadoresUI through the same seek bar id.
			seekBarListenerFuerzaTe = new CustomizeOnSeekBarChangeListener((TextView) findViewById(R.id.textViewCustomizeModificadorFuerzaTe), getString(R.string.customize_fuerza_te), m.getMin(), m.getMax());
			seekBar.setOnSeekBarChangeListener(seekBarListenerFuerzaTe);
			findViewById(R.id.linearLayoutCustomizeModificadorFuerzaTe).setVisibility(View.VISIBLE);
			
			double rango = m.getMax() - m.getMin();
			double posic = (m.getCantidad() - m.getMin())*10 / rango;
			
			seekBar.setProgress((int) posic - 1);
			seekBar.setProgress((int) posic + 1);
			seekBar.setProgress((int) posic);
		
		}else{
			findViewById(R.id.linearLayoutCustomizeModificadorFuerzaTe).setVisibility(View.GONE);
		}
		
		// Si existe el modificador de Volumen TE y esta disponible se muestra.
		if (r.getListaModificadores().contains(new Modificador(7, 0, 1, true, 1.0, 0)) &&
				r.getListaModificadores().get(r.getListaModificadores().indexOf(
						new Modificador(7, 0, 1, true, 1.0, 0))).isDisponible()){		
			
			Modificador m = r.getListaModificadores().get(r.getListaModificadores().indexOf(
					new Modificador(7, 0, 1, true, 1.0, 0)));
			
			SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarCustomizeModificadorVolumenTe);
			
			seekBarListenerVolumenTe = new CustomizeOnSeekBarChangeListener((TextView) findViewById(R.id.textViewCustomizeModificadorVolumenTe), getString(R.string.customize_volumen_te), m.getMin(), m.getMax());
			seekBar.setOnSeekBarChangeListener(seekBarListenerVolumenTe);
			findViewById(R.id.linearLayoutCustomizeModificadorVolumenTe).setVisibility(View.VISIBLE);
			
			double rango = m.getMax() - m.getMin();
			double posic = (m.getCantidad() - m.getMin())*10 / rango;
			
			seekBar.setProgress((int) posic - 1);
			seekBar.setProgress((int) posic + 1);
			seekBar.setProgress((int) posic);
			
		}else{
			findViewById(R.id.linearLayoutCustomizeModificadorVolumenTe).setVisibility(View.GONE);
		}
		
		// Si existe el modificador de Volumen Instant y esta disponible se muestra.
		if (r.getListaModificadores().contains(new Modificador(8, 0, 1, true, 1.0, 0)) &&
				r.getListaModificadores().get(r.getListaModificadores().indexOf(
						new Modificador(8, 0, 1, true, 1.0, 0))).isDisponible()){		
			
			Modificador m = r.getListaModificadores().get(r.getListaModificadores().indexOf(
					new Modificador(8, 0, 1, true, 1.0, 0)));
			
			SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarCustomizeModificadorVolumenInstant);
			
			seekBarListenerVolumenInstant = new CustomizeOnSeekBarChangeListener((TextView) findViewById(R.id.textViewCustomizeModificadorVolumenInstant), getString(R.string.customize_volumen_instant), m.getMin(), m.getMax());
			seekBar.setOnSeekBarChangeListener(seekBarListenerVolumenInstant);
			findViewById(R.id.linearLayoutCustomizeModificadorVolumenInstant).setVisibility(View.VISIBLE);
			
			double rango = m.getMax() - m.getMin();
			double posic = (m.getCantidad() - m.getMin())*10 / rango;
			
			seekBar.setProgress((int) posic - 1);
			seekBar.setProgress((int) posic + 1);
			seekBar.setProgress((int) posic);
			
		}else{
			findViewById(R.id.linearLayoutCustomizeModificadorVolumenInstant).setVisibility(View.GONE);
		}
		
		// Si existe el modificador de Volumen Agua y esta disponible se muestra.
		if (r.getListaModificadores().contains(new Modificador(9, 0, 1, true, 1.0, 0)) &&
				r.getListaModificadores().get(r.getListaModificadores().indexOf(
						new Modificador(9, 0, 1, true, 1.0, 0))).isDisponible()){		
			
			Modificador m = r.getListaModificadores().get(r.getListaModificadores().indexOf(
					new Modificador(9, 0, 1, true, 1.0, 0)));
			
			SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarCustomizeModificadorVolumenAgua);
			
			// Water volume is the last modifier row; anything not present and available on this
			// recipe leaves its row hidden.
			seekBarListenerVolumenAgua = new CustomizeOnSeekBarChangeListener((TextView) findViewById(R.id.textViewCustomizeModificadorVolumenAgua), getString(R.string.customize_volumen_agua), m.getMin(), m.getMax());
			seekBar.setOnSeekBarChangeListener(seekBarListenerVolumenAgua);
			findViewById(R.id.linearLayoutCustomizeModificadorVolumenAgua).setVisibility(View.VISIBLE);
			
			double rango = m.getMax() - m.getMin();
			double posic = (m.getCantidad() - m.getMin())*10 / rango;
			
			seekBar.setProgress((int) posic - 1);
			seekBar.setProgress((int) posic + 1);
			seekBar.setProgress((int) posic);
			
		}else{
			findViewById(R.id.linearLayoutCustomizeModificadorVolumenAgua).setVisibility(View.GONE);
		}		 	
	}

	/**
	 * Applies fonts, wires the swipe and name-field listeners, sets the glass toggle default, and
	 * in edit mode copies the edited recipe into the controls.
	 */
	private void iniciarUI() {
        ((TextView) findViewById(R.id.textViewCustomizeTitle)).setTypeface(Typeface.createFromAsset(getAssets(),"helvetica-neue-thin.ttf"));
        ((TextView) findViewById(R.id.textViewSwipeToChooseAnIcon)).setTypeface(Typeface.createFromAsset(getAssets(),"Noteworthy.ttc"));
        ((TextView) findViewById(R.id.textViewCustomizeModificadorAzucar)).setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf"));
        ((TextView) findViewById(R.id.textViewCustomizeModificadorFuerzaCafe)).setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf"));
        ((TextView) findViewById(R.id.textViewCustomizeModificadorVolumenCafe)).setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf"));
        ((TextView) findViewById(R.id.textViewCustomizeModificadorDescafeinado)).setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf"));
        ((TextView) findViewById(R.id.textViewCustomizeModificadorVolumenLeche)).setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf"));
        ((TextView) findViewById(R.id.textViewCustomizeModificadorFuerzaTe)).setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf"));
        ((TextView) findViewById(R.id.textViewCustomizeModificadorVolumenTe)).setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf"));
        ((TextView) findViewById(R.id.textViewCustomizeModificadorVolumenInstant)).setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf"));
        ((TextView) findViewById(R.id.textViewCustomizeModificadorVolumenAgua)).setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf"));
        ((TextView) findViewById(R.id.textViewCustomizeModificadorVaso)).setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf"));
        
        LinearLayout linlayGestures  = (LinearLayout) findViewById(R.id.linearLayoutGestures);
        
        // Swiping left advances the icon and swiping right goes back, wrapping between 1 and 6;
        // the icons are redrawn after each step.
        linlayGestures.setOnTouchListener(new OnSwipeTouchListener(this) {
    		@Override
    		public void onSwipeLeft() {
    			actualizarPosicion(1);
    			pintarIconos();
    		} 
    		@Override
    		public void onSwipeRight() {
    			actualizarPosicion(-1);
    			pintarIconos();
    		} 
    	});
        
        // These must be assigned before any pintarIconos call, including the one in the edit
        // branch below.
        ivIconoAnterior = (ImageView) findViewById(R.id.imageViewCustomizeIconoLeft);
        ivIconoCentral = (ImageView) findViewById(R.id.imageViewCustomizeIconoCenter);
        ivIconoSiguiente = (ImageView) findViewById(R.id.imageViewCustomizeIconoRight);
        
        EditText etName = (EditText) findViewById(R.id.editTextCustomizeName);
        etName.setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Light.ttf"));
        // Hides the soft keyboard when Enter is pressed in the name field.
        etName.setOnEditorActionListener(editorActionListener);
        
        // Valor defecto del vaso.
        ((ImageView) findViewById(R.id.imageViewCustomizeModificadorVasoOnOff)).setImageResource(R.drawable.btn_descafeinado_si);
		((ImageView) findViewById(R.id.imageViewCustomizeModificadorVasoOnOff)).setTag("si");
        
        // Edit mode: the base service cannot be changed, so the spinner is disabled and restyled.
        if (recetaModificada != null){
        	((Spinner) findViewById(R.id.spinnerCustomizeType)).setEnabled(false);
        	((Spinner) findViewById(R.id.spinnerCustomizeType)).setBackgroundResource(R.drawable.combobox_back_disabled);
        	
        	// The stored icon type must be within 1..6 for pintarIconos to find its drawables.
        	posicionCentral = recetaModificada.getTipoIconoReceta();
        	pintarIconos();
        	
        	etName.setText(recetaModificada.getNombre());
        	etName.setSelection(etName.getText().length());
        	
        	// Rebuilds the same list the spinner adapter received, including the hidden base if
        	// needed, so positions match the spinner's entries.
        	ArrayList<Receta> todasLasRecetasDisponibles =  data.getListaRecetasServiciosBase();  
            if(!data.getRecetaById(recetaModificada.getIdServicioBase()).isVisible()){
            	todasLasRecetasDisponibles.add(data.getRecetaById(recetaModificada.getIdServicioBase()));
            } 
            
        	int posicionReceta = 0;
        	// Compares base service ids; if several entries match, the last one wins, and if none
        	// does, position 0 is selected.
        	for (int i=0;i<todasLasRecetasDisponibles.size(); i++){
        		if (recetaModificada.getIdServicioBase() == todasLasRecetasDisponibles.get(i).getIdServicioBase()){
        			posicionReceta = i;
        		}
        	}
        	
        	((Spinner) findViewById(R.id.spinnerCustomizeType)).setSelection(posicionReceta);
        	
        	// Shows the edited recipe's own amounts; the spinner callback fired by setSelection is
        	// the one skipped through primeraEjecucion.
        	mostrarModificadores(recetaModificada);
        	
        	// Set Value de los modificadores ya existentes.
        	
        	if ( recetaModificada.isVaso() ){
	        	((ImageView) findViewById(R.id.imageViewCustomizeModificadorVasoOnOff)).setImageResource(R.drawable.btn_descafeinado_si);
	    		((ImageView) findViewById(R.id.imageViewCustomizeModificadorVasoOnOff)).setTag("si");
        	}else{
        		((ImageView) findViewById(R.id.imageViewCustomizeModificadorVasoOnOff)).setImageResource(R.drawable.btn_descafeinado_no);
	        	((ImageView) findViewById(R.id.imageViewCustomizeModificadorVasoOnOff)).setTag("no");
        	}
	    	
        }
	
	}
	
	/**
	 * Draws the current icon in colour and its neighbours with the "_off" variant, wrapping the
	 * cycle 1..6; e.g. central 1 gives previous 6 and next 2, central 6 gives previous 5 and next
	 * 1.
	 */
	private void pintarIconos() {
		int posicionAnterior = posicionCentral-1;
		if (posicionAnterior == 0) posicionAnterior = 6;
		
		int posicionSiguiente = posicionCentral+1;
		if (posicionSiguiente == 7) posicionSiguiente = 1;
		
		// Drawables are looked up by name at runtime, so each number 1..6 needs both an
		// "imagen_icono_N" and an "imagen_icono_N_off" resource.
		ivIconoAnterior.setImageResource(getResources().getIdentifier("imagen_icono_"+posicionAnterior+"_off", "drawable", getPackageName()));
		ivIconoCentral.setImageResource(
				getResources().getIdentifier("imagen_icono_"+posicionCentral, "drawable", getPackageName()));
		ivIconoSiguiente.setImageResource(getResources().getIdentifier("imagen_icono_"+posicionSiguiente+"_off", "drawable", getPackageName()));
		
	}

	/**
	 * Steps the icon number by i and wraps only the two values a single step can reach: 6+1
	 * becomes 1 and 1-1 becomes 6, so larger steps would leave the range.
	 */
	protected void actualizarPosicion(int i) {
		posicionCentral += i;
		
		if (posicionCentral == 0) posicionCentral = 6;
		
		else if (posicionCentral == 7) posicionCentral = 1;
		
	}

	/**
	 * Builds the recipe from the screen, and only if data accepts it is it added to favourites and
	 * the user sent to the start screen; otherwise a dialog reports the failure.
	 */
	public void favoritoClicked(View v) {  
	    Receta rec = generarRecetaUI();
	    
	    if(data.validarReceta(rec)){	    	
	    	data.añadirRecetaAFavoritos(rec);
	    	Navigator.startInicio(this, 1); 
	    }else{
	    	new DialogConTextoYAceptar(this, getString(R.string.no_se_ha_podido_anadir_a_favoritos), R.drawable.dialog_sin_favoritos_heart).show();
	    }    
	    
    }

	/**
	 * Collects the name, selected base id, modifier amounts, glass tag and icon number into a new
	 * Receta.
	 */
	private Receta generarRecetaUI() {
		String nombre = ((EditText) findViewById(R.id.editTextCustomizeName)).getEditableText().toString();
		int idRecetaBase = getRecetaSpinner().getIdServicioBase();
		ArrayList<Modificador> modificadores = obtenerModificadoresUI();
		// The glass toggle's state lives only in its view tag: "si" means true, anything else
		// false.
		boolean vaso = ((ImageView) findViewById(R.id.imageViewCustomizeModificadorVasoOnOff)).getTag().toString().equals("si");
		
		if (recetaModificada != null){
			// An edited recipe with id below 65535 is rebuilt with id -1, the same as a new
			// recipe; ids of 65535 or more are kept.
			if (recetaModificada.getIdReceta() < 65535){
				return new Receta(-1, idRecetaBase, nombre, false, modificadores, posicionCentral, vaso);
				
			}else{
				return new Receta(recetaModificada.getIdReceta(), idRecetaBase, nombre, false, modificadores, posicionCentral, vaso);
				
			}
			
		}else{
			return new Receta(-1, idRecetaBase, nombre, false, modificadores, posicionCentral, vaso);
			
		}
		
		
	}

	/**
	 * Reads the current control values back into modifier amounts, using the edited recipe's list
	 * in edit mode or the selected base recipe's list otherwise.
	 */
	private ArrayList<Modificador> obtenerModificadoresUI() {
		Receta r;
		if (recetaModificada == null) r = getRecetaSpinner();
		else r =recetaModificada;
		
		// The amounts are written with setCantidad into this list's own Modificador objects, and
		// the same list object is returned.
		ArrayList<Modificador> salida = r.getListaModificadores();
		
		// Coge los valores cambiados en la interfaz.
		
		if (salida.contains(new Modificador(1, 0, 1, true, 1.0, 0))){ 
			Modificador modif = salida.get(salida.indexOf(new Modificador(1, 0, 1, true, 1.0, 0)));
			// Each block checks only that the modifier is present, not isDisponible, so a modifier
			// whose row is hidden still takes the value at its seek bar's current position.
			SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarCustomizeModificadorAzucar);
			
			//Calculo de la equivalencia seekBar<-->rangoPararadas e intervaloRango<-->intervaloSeekBar.
			double d = modif.getMin() + ((modif.getMax() - modif.getMin()) * (seekBar.getProgress()/10.0)); 
			
			// Inverse of the mapping in mostrarModificadores; e.g. min 0, max 4, progress 3 gives
			// 0 + 4*0.3 = 1.2.
			salida.get(salida.indexOf(new Modificador(1, 0, 1, true, 1.0, 0))).setCantidad(d);
		}
			
		if (salida.contains(new Modificador(2, 0, 1, true, 1.0, 0))){
			Modificador modif = salida.get(salida.indexOf(new Modificador(2, 0, 1, true, 1.0, 0)));
			SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarCustomizeModificadorFuerzaCafe);
			
			double d = modif.getMin() + ((modif.getMax() - modif.getMin()) * (seekBar.getProgress()/10.0));
			
			salida.get(salida.indexOf(new Modificador(2, 0, 1, true, 1.0, 0))).setCantidad(d);
		}
		
		if (salida.contains(new Modificador(3, 0, 1, true, 1.0, 0))){  
			Modificador modif = salida.get(salida.indexOf(new Modificador(3, 0, 1, true, 1.0, 0)));
			SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarCustomizeModificadorVolumenCafe);
			
			double d = modif.getMin() + ((modif.getMax() - modif.getMin()) * (seekBar.getProgress()/10.0));
			
			salida.get(salida.indexOf(new Modificador(3, 0, 1, true, 1.0, 0))).setCantidad(d);
		}  
			
		// Decaf is stored as 0 when its image tag is "no" and 1 for any other tag.
		if (salida.contains(new Modificador(4, 0, 1, true, 1.0, 0))){
			if((((ImageView)findViewById(R.id.imageViewCustomizeModificadorDescafeinadoOnOff)).getTag()).toString().equals("no")){
				salida.get(salida.indexOf(new Modificador(4, 0, 1, true, 1.0, 0))).setCantidad(0);
						}else{
							salida.get(salida.indexOf(new Modificador(4, 0, 1, true, 1.0, 0))).setCantidad(1);
						}
			
		}
		
		if (salida.contains(new Modificador(5, 0, 1, true, 1.0, 0))){
			Modificador modif = salida.get(salida.indexOf(new Modificador(5, 0, 1, true, 1.0, 0)));
			SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarCustomizeModificadorVolumenLeche);
			
			// Same progress-to-amount formula as the sugar block, applied to the milk seek bar.
			double d = modif.getMin() + ((modif.getMax() - modif.getMin()) * (seekBar.getProgress()/10.0));
			
			salida.get(salida.indexOf(new Modificador(5, 0, 1, true, 1.0, 0))).setCantidad(d);
		}
		
		if (salida.contains(new Modificador(6, 0, 1, true, 1.0, 0))){
			Modificador modif = salida.get(salida.indexOf(new Modificador(6, 0, 1, true, 1.0, 0)));
			SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarCustomizeModificadorFuerzaTe);
			
			double d = modif.getMin() + ((modif.getMax() - modif.getMin()) * (seekBar.getProgress()/10.0));
			
			salida.get(salida.indexOf(new Modificador(6, 0, 1, true, 1.0, 0))).setCantidad(d);
		}
		
		if (salida.contains(new Modificador(7, 0, 1, true, 1.0, 0))){
			Modificador modif = salida.get(salida.indexOf(new Modificador(7, 0, 1, true, 1.0, 0)));
			SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarCustomizeModificadorVolumenTe);
			
			double d = modif.getMin() + ((modif.getMax() - modif.getMin()) * (seekBar.getProgress()/10.0));
			
			salida.get(salida.indexOf(new Modificador(7, 0, 1, true, 1.0, 0))).setCantidad(d);
		}
		
		if (salida.contains(new Modificador(8, 0, 1, true, 1.0, 0))){
			Modificador modif = salida.get(salida.indexOf(new Modificador(8, 0, 1, true, 1.0, 0)));
			SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarCustomizeModificadorVolumenInstant);
			
			double d = modif.getMin() + ((modif.getMax() - modif.getMin()) * (seekBar.getProgress()/10.0));
			
			salida.get(salida.indexOf(new Modificador(8, 0, 1, true, 1.0, 0))).setCantidad(d);
		}
		
		if (salida.contains(new Modificador(9, 0, 1, true, 1.0, 0))){  
			Modificador modif = salida.get(salida.indexOf(new Modificador(9, 0, 1, true, 1.0, 0)));
			SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarCustomizeModificadorVolumenAgua);
			
			// Water volume is the last of the nine modifiers read back before the list is
			// returned.
			double d = modif.getMin() + ((modif.getMax() - modif.getMin()) * (seekBar.getProgress()/10.0));
			
			salida.get(salida.indexOf(new Modificador(9, 0, 1, true, 1.0, 0))).setCantidad(d);
		}
		
		return salida;
		
	}

	/**
	 * Resolves the spinner selection to a base recipe freshly fetched from data, matching on
	 * getIdReceta.
	 */
	private Receta getRecetaSpinner(){
		Receta rec = (Receta) ((Spinner) findViewById(R.id.spinnerCustomizeType)).getSelectedItem();
		
		Iterator<Receta> iterator = data.getListaRecetasServiciosBase().iterator();
		Receta receta;
		while (iterator.hasNext()){
			receta = iterator.next();
			if (receta.getIdReceta() == rec.getIdReceta()) return receta;
		}
		
		// If the selected entry is not among the visible bases, such as the hidden base appended
		// in edit mode, the edited recipe itself is returned instead.
		return recetaModificada;
	}

	/**
	 * Shared by the name field; it reacts only to real Enter key events.
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener(){
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			
			// When the editor action arrives without a KeyEvent, handled stays false and the
			// default editor handling runs.
			if (event != null&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            in.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
	            handled = true;
			}
			
		    return handled;
		}	
	};

    /**
     * Builds the recipe from the screen and passes it to the communication screen without
     * validating it or saving it as a favourite.
     */
    public void orderClicked(View v) {
    	Receta rec = generarRecetaUI();
    	// An empty name is replaced with the base service's coffee name; a name made only of
    	// spaces is kept as typed.
    	if (rec.getNombre().equalsIgnoreCase(""))	rec.setNombre(data.getNombreCafeByIdServicioBase(rec.getIdServicioBase()));
    	
		Navigator.startComunicating(this,rec);
    }
    
    /**
     * Flips the decaf image between "si" and "no"; any tag other than "no" becomes "no".
     */
    public void descafeinadoClicked(View v){
    	ImageView iv = (ImageView) v;
    	if (((iv.getTag().toString().equals("no")))) {
    		iv.setImageResource(R.drawable.btn_descafeinado_si);
    		iv.setTag("si");
    	}else{
			iv.setImageResource(R.drawable.btn_descafeinado_no);
			iv.setTag("no");
    	}
    }
    
    /**
     * Same toggle for the glass option, reusing the decaf images; the tag set here is what
     * generarRecetaUI reads.
     */
    public void vasoClicked(View v){
    	ImageView iv = (ImageView) v;
    	if (((iv.getTag().toString().equals("no")))) {
    		iv.setImageResource(R.drawable.btn_descafeinado_si);
    		iv.setTag("si");
    	}else{
			iv.setImageResource(R.drawable.btn_descafeinado_no);
			iv.setTag("no");
    	}
    }
	
	/**
	 * Same effect as the system back button.
	 */
	public void iconBackClicked(View v){
		super.onBackPressed();
	}	
	
	public void iconProfileClicked(View v){
		Navigator.startProfile(this);
	}
	
}
