// A small working replacement for achartengine's SimpleSeriesRenderer: how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
    private int mColor = Color.BLUE;

    public int getColor() {
        return mColor;
    }
}
