package es.ixrobex.azkoyen.UI;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

/**
 * @description Listener para las seekbar de personalización.
 * Escribirá su valor con el texto correspondiente en un TextView,
 * interpolando el progreso entre el valor mínimo y el máximo.
 */
public class CustomizeOnSeekBarChangeListener implements OnSeekBarChangeListener 
{	
	private TextView txtViewAsociado;
	private String cadenaAsociada;
	/**
	 * Value shown when progress is 0.
	 */
	private double min;
	/**
	 * Value shown when progress is 10.
	 */
	private double max;
		
	/**
	 * Constructor
	 * 
	 * @param tv TextView donde se escribirá el valor de la seekBar
	 * @param cadena Cadena del TextView en la que se sustituye "VALOR" por el valor calculado
	 * @param min Valor mínimo
	 * @param max Valor máximo
	 */
	public CustomizeOnSeekBarChangeListener(TextView tv, String cadena, int min, int max)
	{
		txtViewAsociado = tv;
		cadenaAsociada = cadena;
		this.min = min;
		this.max = max;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 * Escribirá en el TextView correspondiente el valor calculado a partir del progreso
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		// Progress is taken on a 0 to 10 scale. For example, with min 20 and max 120, progress 5
		// gives 20 + 100 * 0.5 = 70.
		double valor = min + ((max - min) * (progress /10.0));
		try
		{
			// Every occurrence of "VALOR" is replaced by the value rounded to a whole number.
			txtViewAsociado.setText(cadenaAsociada.replaceAll("VALOR", "" + Math.round(valor)));
		}
		catch(Exception e)
		{
			// If the rounded replacement throws, the unrounded double is written instead.
			txtViewAsociado.setText(cadenaAsociada.replaceAll("VALOR", "" + valor));
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
	}

}
