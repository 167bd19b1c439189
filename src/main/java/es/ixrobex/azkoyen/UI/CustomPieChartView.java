/*
 * Draws a ring chart under achartengine's AbstractChart drawing call. draw optionally fills the
 * background, then sums the series values. It strokes one arc per value, sized by that value's
 * share of the total and starting where the previous arc ended, beginning at the renderer's start
 * angle. It can also write each category name outside the ring at its arc's mid-angle. The
 * dataset, renderer and typeface are fixed at construction and read again on every draw.
 */
package es.ixrobex.azkoyen.UI;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import org.achartengine.chart.AbstractChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * @description Grafico de tarta en forma de anillo: cada valor de la serie es un sector con el
 * color de su renderer, empezando en el angulo inicial del renderer. Los textos usan la
 * tipografia indicada.
 */
public class CustomPieChartView extends AbstractChart {

	private CategorySeries mDataset;
	private DefaultRenderer mRenderer;
	private Typeface mTypeface;

	public CustomPieChartView(CategorySeries dataset, DefaultRenderer renderer, Typeface typeface) {
		mDataset = dataset;
		mRenderer = renderer;
		mTypeface = typeface;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		if (mRenderer.isApplyBackgroundColor()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(mRenderer.getBackgroundColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}

		double total = 0;
		for (int i = 0; i < mDataset.getItemCount(); i++) {
			total += mDataset.getValue(i);
		}
		// A zero total would make every sweep a division by zero, so only the background is drawn.
		// An empty series also stops here.
		if (total == 0) {
			return;
		}

		// El anillo ocupa un tercio del radio
		float radio = Math.min(width, height) * 0.4f;
		// Example: width 500 and height 300 give a radius of 120 and a ring 40 px thick. The oval
		// is inset by 20, so the stroke, centred on the oval edge, spans from 80 to 120 from the
		// centre.
		float grosor = radio / 3;
		float cx = x + width / 2f;
		float cy = y + height / 2f;
		RectF oval = new RectF(cx - radio + grosor / 2, cy - radio + grosor / 2, cx + radio - grosor / 2, cy + radio - grosor / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(grosor);
		paint.setTypeface(mTypeface);
		paint.setTextSize(mRenderer.getLabelsTextSize());

		float angulo = mRenderer.getStartAngle();
		for (int i = 0; i < mDataset.getItemCount(); i++) {
			// Sweep in degrees. Values 1, 1 and 2 give 90, 90 and 180, which together close the
			// circle.
			float barrido = (float) (mDataset.getValue(i) * 360 / total);
			// The index wraps over the series renderers. With 3 renderers, item index 3 takes the
			// first renderer's color.
			paint.setColor(mRenderer.getSeriesRendererAt(i % mRenderer.getSeriesRendererCount()).getColor());
			canvas.drawArc(oval, angulo, barrido, false, paint);
			if (mRenderer.isShowLabels()) {
				double medio = Math.toRadians(angulo + barrido / 2);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(mRenderer.getLabelsColor());
				// The label is anchored at the arc's mid-angle, radio + grosor from the centre,
				// outside the ring's outer edge. Fill style is set for the text and stroke is
				// restored afterwards, so the next arc is still drawn as a ring.
				canvas.drawText(mDataset.getCategory(i), cx + (float) Math.cos(medio) * (radio + grosor),
						cy + (float) Math.sin(medio) * (radio + grosor), paint);
				paint.setStyle(Paint.Style.STROKE);
			}
			angulo += barrido;
		}
	}
}
