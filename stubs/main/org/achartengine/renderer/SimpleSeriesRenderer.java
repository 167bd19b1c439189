/*
 * Stand-in for the AChartEngine charting library (not served by any registry here): only the
 * members this app calls, written from its callers.
 */
package org.achartengine.renderer;

/** How one series (or one slice) is drawn. */
public class SimpleSeriesRenderer {
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
