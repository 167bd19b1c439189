/*
 * Builds a vertical timeline of consumed recipes inside a LinearLayout, in list order, with a
 * connector line between consecutive entries. Each recipe yields two sibling views, a collapsed
 * row and an expanded row. Their click listeners swap visibility, so only one of the pair shows at
 * a time. Collapsed rows alternate sides by index and show name and short date. Expanded rows send
 * their four buttons through one listener, to order, add to favourites through AzkData, customize
 * or share. dibujarGrafico rebuilds everything from the list given to the constructor.
 */
package es.ixrobex.azkoyen.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.ixrobex.azkoyen.R;
import es.ixrobex.azkoyen.data.AzkData;
import es.ixrobex.azkoyen.items.RecetaConsumida;
import es.ixrobex.azkoyen.utils.Navigator;
import es.ixrobex.azkoyen.utils.Util;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @description Historial de las ultimas consumiciones, de la mas reciente a la mas antigua, a
 * ambos lados de una linea. Cada fila se abre o se cierra al pulsarla; abierta ofrece pedir,
 * añadir a favoritos, personalizar y compartir.
 */
public class HistoryGraph {
	private Context ctx;
	private LinearLayout contenedor;
	private ArrayList<RecetaConsumida> consumiciones;
	private AzkData data;

	public HistoryGraph(Context c, LinearLayout l, ArrayList<RecetaConsumida> recetas, AzkData d) {
		ctx = c;
		contenedor = l;
		consumiciones = recetas;
		data = d;
	}

	public void dibujarGrafico() {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		// Clearing first lets dibujarGrafico run again without duplicating rows. An empty list
		// leaves the container empty.
		contenedor.removeAllViews();
		for (int i = 0; i < consumiciones.size(); i++) {
			final RecetaConsumida receta = consumiciones.get(i);
			if (i > 0) {
				// A line goes before every entry except the first, so n recipes give n-1
				// connectors. Inflating with a parent attaches the line directly to the container.
				inflater.inflate(R.layout.history_graph_line, contenedor);
			}
			// Both rows are inflated unattached, so they can be filled and wired before being
			// added in order after the line.
			final View cerrada = inflater.inflate(R.layout.history_graph_row_cerrado, contenedor, false);
			final View abierta = inflater.inflate(R.layout.history_graph_row_abierto, contenedor, false);
			// Even indices put the text on the left: index 0 left, index 1 right, index 2 left.
			rellenarFilaCerrada(cerrada, receta, i % 2 == 0);
			rellenarFilaAbierta(abierta, receta);
			// Each entry starts collapsed. Clicking the collapsed row opens it, and the coffee
			// icon inside the expanded row closes it.
			abierta.setVisibility(View.GONE);

			cerrada.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cerrada.setVisibility(View.GONE);
					abierta.setVisibility(View.VISIBLE);
				}
			});
			abierta.findViewById(R.id.imageViewActivityHistoryRowIconCafe).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					abierta.setVisibility(View.GONE);
					cerrada.setVisibility(View.VISIBLE);
				}
			});
			contenedor.addView(cerrada);
			contenedor.addView(abierta);
		}
	}

	/**
	 * Las filas alternan el lado: el nombre y la fecha van a la izquierda o a la derecha del icono
	 */
	private void rellenarFilaCerrada(View fila, RecetaConsumida receta, boolean izquierda) {
		Typeface fuente = Typeface.createFromAsset(ctx.getAssets(), "Lato-Regular.ttf");
		// getFechaConsumicion is used as epoch milliseconds and formatted in the device's short
		// date style.
		String fecha = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(receta.getFechaConsumicion()));

		TextView titulo = (TextView) fila.findViewById(izquierda ? R.id.textViewActivityHistoryRowLeftTitle : R.id.textViewActivityHistoryRowRightTitle);
		TextView subtitulo = (TextView) fila.findViewById(izquierda ? R.id.textViewActivityHistoryRowLeftSubTitle : R.id.textViewActivityHistoryRowRightSubTitle);
		titulo.setText(receta.getNombre());
		titulo.setTypeface(fuente);
		subtitulo.setText(fecha);
		subtitulo.setTypeface(fuente);
		// The unused side is made INVISIBLE rather than GONE, so it still takes up its space in
		// the row layout.
		fila.findViewById(izquierda ? R.id.linearLayoutActivityHistoryRowRight : R.id.linearLayoutActivityHistoryRowLeft).setVisibility(View.INVISIBLE);
		((ImageView) fila.findViewById(R.id.imageViewActivityHistoryFondoIconCafe)).setImageResource(Util.getResourceIconId(receta.getTipoIconoReceta(), false));
	}

	private void rellenarFilaAbierta(View fila, final RecetaConsumida receta) {
		((ImageView) fila.findViewById(R.id.imageViewActivityHistoryRowIconCafe)).setImageResource(Util.getResourceIconId(receta.getTipoIconoReceta(), false));
		OnClickListener ocl = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves all four buttons and tells them apart by view id. Ids not
				// listed do nothing.
				switch (v.getId()) {
				case R.id.imageViewActivityHistoryRowBuy:
					Navigator.startComunicating(ctx, receta);
					break;
				case R.id.imageViewActivityHistoryRowFav:
					boolean yaEstaba = data.añadirRecetaAFavoritos(receta);
					// The flag returned by añadirRecetaAFavoritos picks the toast: true shows
					// already_in_favs, false shows added_to_favs.
					Toast.makeText(ctx, yaEstaba ? R.string.already_in_favs : R.string.added_to_favs, Toast.LENGTH_SHORT).show();
					break;
				case R.id.imageViewActivityHistoryRowSettings:
					Navigator.startCustomize(ctx, receta);
					break;
				case R.id.imageViewActivityHistoryRowShare:
					// The share text is the compartirCafeRRSS string with the NOMBRE_CAFE
					// placeholder replaced by the recipe name.
					Navigator.startCompartirRRSS(ctx, ctx.getString(R.string.compartirCafeRRSS).replace("NOMBRE_CAFE", receta.getNombre()));
					break;
				}
			}
		};
		fila.findViewById(R.id.imageViewActivityHistoryRowBuy).setOnClickListener(ocl);
		fila.findViewById(R.id.imageViewActivityHistoryRowFav).setOnClickListener(ocl);
		fila.findViewById(R.id.imageViewActivityHistoryRowSettings).setOnClickListener(ocl);
		fila.findViewById(R.id.imageViewActivityHistoryRowShare).setOnClickListener(ocl);
	}
}
