/*
 * Stand-in for the AChartEngine charting library (not served by any registry here): only the
 * members this app calls, written from its callers.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.AbstractChart;

/** A view that draws a chart over its whole area. */
public class GraphicalView extends View {
    private final AbstractChart chart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, AbstractChart chart) {
        super(context);
        this.chart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
    }

    /** Redraws the chart with the current data. */
    public void repaint() {
        postInvalidate();
    }
}
