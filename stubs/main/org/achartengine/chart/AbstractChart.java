/*
 * Stand-in for the AChartEngine charting library (not served by any registry here): only the
 * members this app calls, written from its callers.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Base of every chart: draws itself into the given area of a canvas. */
public abstract class AbstractChart {
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
