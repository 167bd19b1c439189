/*
 * Draws a seven-column bar chart of one group's consumptions into a LinearLayout. dibujarGrafico
 * first buckets each consumption by the whole 24-hour periods elapsed since now, then scales every
 * bar against the largest bucket. It lays out the columns from six days ago on the left to today
 * on the right, each holding its count, its bar and its weekday name.
 */
package es.ixrobex.azkoyen.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.ixrobex.azkoyen.items.RecetaConsumida;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * @description Grafico de barras de la ultima semana: consumiciones de un grupo (1 cafes, 2 tes
 * y otros, 3 chocolates) en cada uno de los 7 ultimos dias, el de hoy a la derecha.
 */
public class LastWeekChart {
	private static final int NUM_DIAS = 7;
	private static final int ALTURA_MAXIMA_BARRA = 150;
	private static final int COLOR_BARRA = 0xFF07ABAA;

	private Context ctx;
	private LinearLayout contenedor;
	private ArrayList<RecetaConsumida> consumiciones;

	public LastWeekChart(Context c, LinearLayout l, ArrayList<RecetaConsumida> recetas) {
		ctx = c;
		contenedor = l;
		consumiciones = recetas;
	}

	public void dibujarGrafico(int grupo) {
		// Consumiciones por dia; el indice es el numero de dias transcurridos, como en AzkData
		int[] porDia = new int[NUM_DIAS];
		long ahora = Calendar.getInstance().getTimeInMillis();
		for (RecetaConsumida r : consumiciones) {
			// Days are elapsed 24-hour periods, not calendar days: a consumption 30 hours old
			// lands in bucket 1. Future timestamps give negative values, which the next check
			// drops, as it drops anything 7 or more periods old.
			long dias = (ahora - r.getFechaConsumicion()) / (1000 * 60 * 60 * 24);
			if (r.getGrupo() == grupo && dias >= 0 && dias < NUM_DIAS) {
				porDia[(int) dias]++;
			}
		}
		// Starting at 1 keeps the bar-height division from dividing by zero when the week is
		// empty.
		int maximo = 1;
		for (int n : porDia) {
			maximo = Math.max(maximo, n);
		}

		contenedor.removeAllViews();
		contenedor.setOrientation(LinearLayout.HORIZONTAL);
		SimpleDateFormat formatoDia = new SimpleDateFormat("EEE", Locale.getDefault());
		Typeface fuente = Typeface.createFromAsset(ctx.getAssets(), "Lato-Regular.ttf");
		for (int dias = NUM_DIAS - 1; dias >= 0; dias--) {
			LinearLayout columna = new LinearLayout(ctx);
			columna.setOrientation(LinearLayout.VERTICAL);
			columna.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			TextView numero = new TextView(ctx);
			numero.setText("" + porDia[dias]);
			numero.setTypeface(fuente);
			numero.setGravity(Gravity.CENTER);
			columna.addView(numero);

			View barra = new View(ctx);
			barra.setBackgroundColor(COLOR_BARRA);
			// Height scales linearly up to 150 px at the maximum. A count of 3 with a maximum of 4
			// gives 112 after integer division. A count of zero still shows a 2 px bar.
			columna.addView(barra, new LinearLayout.LayoutParams(30, Math.max(2, porDia[dias] * ALTURA_MAXIMA_BARRA / maximo)));

			TextView dia = new TextView(ctx);
			Calendar fecha = Calendar.getInstance();
			// Column dias is labelled with the weekday of now minus dias calendar days, so the
			// rightmost column (dias 0) is today.
			fecha.add(Calendar.DATE, -dias);
			dia.setText(formatoDia.format(fecha.getTime()));
			dia.setTypeface(fuente);
			dia.setGravity(Gravity.CENTER);
			columna.addView(dia);

			// Width 0 with weight 1 shares the container width equally among the seven columns.
			contenedor.addView(columna, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
