// A small working replacement for achartengine's BarChart: draws each series as bars in the renderer's plot area.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends AbstractChart {
    private static final int LABELS_COLOR = Color.LTGRAY;
    private static final int Y_LABELS = 5;

    public enum Type {
        DEFAULT, STACKED
    }

    protected XYMultipleSeriesDataset mDataset;
    protected XYMultipleSeriesRenderer mRenderer;
    protected Type mType;
    // Half a bar's width in pixels, set by draw for drawSeries.
    private float mHalfDiffX;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        mDataset = dataset;
        mRenderer = renderer;
        mType = type;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return mRenderer;
    }

    /**
     * Unlike achartengine's chart, which also draws a title, legend and grid when the renderer
     * asks for them, this stub draws only the margin bands, two axis lines, the bars and the
     * labels, with labels always in light grey and always Y_LABELS y labels.
     */
    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        // Margins are top, left, bottom, right.
        int[] margins = mRenderer.getMargins();
        int left = x + margins[1];
        int top = y + margins[0];
        int right = x + width - margins[3];
        int bottom = y + height - margins[2];

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mRenderer.getMarginsColor());
        canvas.drawRect(x, y, x + width, top, paint);
        canvas.drawRect(x, bottom, x + width, y + height, paint);
        canvas.drawRect(x, top, left, bottom, paint);
        canvas.drawRect(right, top, x + width, bottom, paint);

        double minX = mRenderer.getXAxisMin();
        double maxX = mRenderer.getXAxisMax();
        double minY = mRenderer.getYAxisMin();
        double maxY = mRenderer.getYAxisMax();
        double xPixelsPerUnit = (right - left) / (maxX - minX);
        double yPixelsPerUnit = (bottom - top) / (maxY - minY);
        // Bars rise from y = 0, or from the bottom when 0 is below the plot area.
        float yAxisPixel = (float) Math.min(bottom, bottom + yPixelsPerUnit * minY);

        paint.setColor(mRenderer.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        // Each x unit holds one bar per series side by side (one bar when stacked) and the spacing.
        int seriesCount = mDataset.getSeriesCount();
        int barsPerUnit = mType == Type.STACKED ? 1 : Math.max(1, seriesCount);
        // achartengine sizes bars from the gap between a series' points or from a set bar width;
        // this stub sizes them from one x unit, so 200 px over 4 units with 2 side-by-side series
        // and spacing 0 gives 50 / (2 * 2 * 1) = 12.5 px.
        mHalfDiffX = (float) (xPixelsPerUnit / (2 * barsPerUnit * (1 + mRenderer.getBarSpacing())));
        for (int i = 0; i < seriesCount; i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            List<Float> points = new ArrayList<Float>();
            for (int k = 0; k < series.getItemCount(); k++) {
                points.add((float) (left + xPixelsPerUnit * (series.getX(k) - minX)));
                points.add((float) (bottom - yPixelsPerUnit * (series.getY(k) - minY)));
            }
            drawSeries(canvas, paint, points, mRenderer.getSeriesRendererAt(i), yAxisPixel, i, 0);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(mRenderer.getLabelsTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(LABELS_COLOR);
        drawXLabels(getLabels(minX, maxX, mRenderer.getXLabels()), mRenderer.getXTextLabelLocations(),
                canvas, paint, left, top, bottom, xPixelsPerUnit, minX, maxX);
        Map<Integer, List<Double>> coords = new HashMap<Integer, List<Double>>();
        coords.put(0, getLabels(minY, maxY, Y_LABELS));
        drawYLabels(coords, canvas, paint, 1, left, right, bottom, new double[] {yPixelsPerUnit},
                new double[] {minY});
    }

    /** Draws the bars of one series; points holds x, y pixel pairs. */
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points,
            SimpleSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, int startIndex) {
        int seriesNr = mDataset.getSeriesCount();
        paint.setColor(seriesRenderer.getColor());
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < points.size(); i += 2) {
            float x = points.get(i);
            drawBar(canvas, x, yAxisValue, x, points.get(i + 1), mHalfDiffX, seriesNr, seriesIndex, paint);
        }
    }

    /** Draws one bar centred on x (stacked) or in its series' place beside the others. */
    protected void drawBar(Canvas canvas, float xMin, float yMin, float xMax, float yMax,
            float halfDiffX, int seriesNr, int seriesIndex, Paint paint) {
        float startX = xMin - halfDiffX;
        if (mType != Type.STACKED) {
            startX = xMin - seriesNr * halfDiffX + seriesIndex * 2 * halfDiffX;
        }
        canvas.drawRect(startX, Math.min(yMin, yMax), startX + 2 * halfDiffX, Math.max(yMin, yMax), paint);
    }

    /** Draws the numeric x labels and the renderer's text labels under the plot area. */
    protected void drawXLabels(List<Double> xLabels, Double[] xTextLabelLocations, Canvas canvas,
            Paint paint, int left, int top, int bottom, double xPixelsPerUnit, double minX, double maxX) {
        float y = bottom + paint.getTextSize() * 4 / 3;
        for (double label : xLabels) {
            drawText(canvas, getLabel(mRenderer.getLabelFormat(), label),
                    (float) (left + xPixelsPerUnit * (label - minX)), y, paint, mRenderer.getXLabelsAngle());
        }
        for (Double location : xTextLabelLocations) {
            drawText(canvas, mRenderer.getXTextLabel(location),
                    (float) (left + xPixelsPerUnit * (location - minX)), y, paint, mRenderer.getXLabelsAngle());
        }
    }

    /** Draws each scale's y labels left of the plot area. */
    protected void drawYLabels(Map<Integer, List<Double>> coords, Canvas canvas, Paint paint,
            int maxScaleNumber, int left, int right, int bottom, double[] yPixelsPerUnit, double[] minY) {
        for (int i = 0; i < maxScaleNumber; i++) {
            for (double label : coords.get(i)) {
                String text = getLabel(mRenderer.getLabelFormat(), label);
                float yLabel = (float) (bottom - yPixelsPerUnit[i] * (label - minY[i]));
                drawText(canvas, text, left - paint.measureText(text) / 2 - 4,
                        yLabel + paint.getTextSize() / 3, paint, mRenderer.getYLabelsAngle());
            }
        }
    }

    // count values evenly from min to max.
    private static List<Double> getLabels(double min, double max, int count) {
        List<Double> labels = new ArrayList<Double>();
        for (int i = 0; i < count; i++) {
            labels.add(count == 1 ? min : min + i * (max - min) / (count - 1));
        }
        return labels;
    }
}
