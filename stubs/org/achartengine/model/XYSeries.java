// A small working replacement for achartengine's XYSeries: a titled list of x, y values.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final String mTitle;
    private final List<double[]> mValues = new ArrayList<double[]>();

    public XYSeries(String title) {
        mTitle = title;
    }

    public void add(double x, double y) {
        mValues.add(new double[] {x, y});
    }

    public int getItemCount() {
        return mValues.size();
    }

    public double getX(int index) {
        return mValues.get(index)[0];
    }

    public double getY(int index) {
        return mValues.get(index)[1];
    }

    /** Every series here is on the first (only) y scale. */
    public int getScaleNumber() {
        return 0;
    }
}
