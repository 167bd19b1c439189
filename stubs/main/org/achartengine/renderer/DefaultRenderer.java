/*
 * Stand-in for the AChartEngine charting library (not served by any registry here): only the
 * members this app calls, written from its callers.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/** Settings of a whole chart and the renderers of its series. */
public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private boolean applyBackgroundColor;
    private int backgroundColor;
    private int labelsColor;
    private boolean showLabels = true;
    private float labelsTextSize = 10;
    private float startAngle;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setChartTitleTextSize(float size) {
        // a still pie with no title, legend or zoom: nothing to keep
    }

    public void setShowLegend(boolean show) {
        // a still pie with no title, legend or zoom: nothing to keep
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public void setShowLabels(boolean show) {
        showLabels = show;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setLegendTextSize(float size) {
        // a still pie with no title, legend or zoom: nothing to keep
    }

    public void setZoomButtonsVisible(boolean visible) {
        // a still pie with no title, legend or zoom: nothing to keep
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float angle) {
        startAngle = angle;
    }

    public void setPanEnabled(boolean enabled) {
        // a still pie with no title, legend or zoom: nothing to keep
    }

    public void setClickEnabled(boolean enabled) {
        // a still pie with no title, legend or zoom: nothing to keep
    }

    public void setSelectableBuffer(int buffer) {
        // a still pie with no title, legend or zoom: nothing to keep
    }
}
