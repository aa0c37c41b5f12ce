// A small working replacement for achartengine's XYMultipleSeriesDataset: the series of a chart.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

    public void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    public void clear() {
        mSeries.clear();
    }

    public XYSeries getSeriesAt(int index) {
        return mSeries.get(index);
    }

    public int getSeriesCount() {
        return mSeries.size();
    }
}
