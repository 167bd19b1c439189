/*
 * Stand-in for the AChartEngine charting library (not served by any registry here): only the
 * members this app calls, written from its callers.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A titled list of categories, each with a value. */
public class CategorySeries {
    private final String title;
    private final List<String> categories = new ArrayList<String>();
    private final List<Double> values = new ArrayList<Double>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public void add(String category, double value) {
        categories.add(category);
        values.add(value);
    }

    public int getItemCount() {
        return values.size();
    }

    public String getCategory(int index) {
        return categories.get(index);
    }

    public double getValue(int index) {
        return values.get(index);
    }
}
