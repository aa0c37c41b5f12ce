// A small working replacement for achartengine's chart base: a chart draws itself on a canvas.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.NumberFormat;

public abstract class AbstractChart {

    /** Draws the chart over the rectangle at (x, y) of the given size. */
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /** The label of a value: the format's text, or a whole number as digits only ("275"). */
    protected String getLabel(NumberFormat format, double label) {
        if (format != null) {
            return format.format(label);
        }
        if (label == Math.rint(label)) {
            return String.valueOf(Math.round(label));
        }
        return String.valueOf(label);
    }

    /** Draws the text at (x, y), turned by angle degrees around that point. */
    protected void drawText(Canvas canvas, String text, float x, float y, Paint paint, float angle) {
        if (angle != 0) {
            canvas.rotate(angle, x, y);
        }
        canvas.drawText(text, x, y, paint);
        if (angle != 0) {
            canvas.rotate(-angle, x, y);
        }
    }
}
