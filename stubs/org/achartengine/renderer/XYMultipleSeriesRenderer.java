// A small working replacement for achartengine's XYMultipleSeriesRenderer: the settings a chart is drawn with.
package org.achartengine.renderer;

import android.graphics.Color;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
    private final Map<Double, String> mXTextLabels = new TreeMap<Double, String>();
    private float mLabelsTextSize = 10;
    private int mMarginsColor = Color.TRANSPARENT;
    private int mAxesColor = Color.LTGRAY;
    // top, left, bottom, right
    private int[] mMargins = new int[] {20, 30, 10, 20};
    private double mBarSpacing = 0;
    private double mXAxisMin = 0;
    private double mXAxisMax = 1;
    private double mYAxisMin = 0;
    private double mYAxisMax = 1;
    private int mXLabels = 5;
    // Kept as set; this chart draws no legend and has no zoom or pan.
    private boolean mShowLegend = true;
    private boolean mZoomXEnabled = true;
    private boolean mZoomYEnabled = true;
    private boolean mPanXEnabled = true;
    private boolean mPanYEnabled = true;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLabelsTextSize(float textSize) {
        mLabelsTextSize = textSize;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public int getAxesColor() {
        return mAxesColor;
    }

    public void setAxesColor(int color) {
        mAxesColor = color;
    }

    public int[] getMargins() {
        return mMargins;
    }

    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public double getBarSpacing() {
        return mBarSpacing;
    }

    public void setBarSpacing(double spacing) {
        mBarSpacing = spacing;
    }

    public double getXAxisMin() {
        return mXAxisMin;
    }

    public void setXAxisMin(double min) {
        mXAxisMin = min;
    }

    public double getXAxisMax() {
        return mXAxisMax;
    }

    public void setXAxisMax(double max) {
        mXAxisMax = max;
    }

    public double getYAxisMin() {
        return mYAxisMin;
    }

    public void setYAxisMin(double min) {
        mYAxisMin = min;
    }

    public double getYAxisMax() {
        return mYAxisMax;
    }

    public void setYAxisMax(double max) {
        mYAxisMax = max;
    }

    /** How many numeric x labels to draw; 0 leaves only the text labels. */
    public int getXLabels() {
        return mXLabels;
    }

    public void setXLabels(int xLabels) {
        mXLabels = xLabels;
    }

    public void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public String getXTextLabel(Double x) {
        return mXTextLabels.get(x);
    }

    public Double[] getXTextLabelLocations() {
        return mXTextLabels.keySet().toArray(new Double[0]);
    }

    public void clearXTextLabels() {
        mXTextLabels.clear();
    }

    /** Labels are plain numbers. */
    public NumberFormat getLabelFormat() {
        return null;
    }

    /**
     * Always 0 in this stub, with no setter, whereas achartengine's renderer lets setXLabelsAngle
     * turn the x labels; getYLabelsAngle below is fixed the same way.
     */
    public float getXLabelsAngle() {
        return 0;
    }

    public float getYLabelsAngle() {
        return 0;
    }

    public float getYLabelsVerticalPadding() {
        return 0;
    }

    public void setShowLegend(boolean showLegend) {
        mShowLegend = showLegend;
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        mZoomXEnabled = enabledX;
        mZoomYEnabled = enabledY;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        mPanXEnabled = enabledX;
        mPanYEnabled = enabledY;
    }
}
