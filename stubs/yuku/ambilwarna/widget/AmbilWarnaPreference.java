// A small working replacement for AmbilWarnaPreference: a colour preference picked with red, green and blue bars.
package yuku.ambilwarna.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class AmbilWarnaPreference extends Preference {
    private static final int[] BAR_COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private int mValue;

    public AmbilWarnaPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A "#rrggbb" default stays a string here; a colour resource or a number is an int.
        String value = a.getString(index);
        if (value != null && value.startsWith("#")) {
            return Color.parseColor(value);
        }
        return a.getInteger(index, Color.BLACK);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            mValue = getPersistedInt(mValue);
        } else {
            mValue = (Integer) defaultValue;
            persistInt(mValue);
        }
    }

    /** Opens the picker: a preview over one bar each for red, green and blue. */
    @Override
    protected void onClick() {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * density);
        layout.setPadding(padding, padding, padding, padding);
        final View preview = new View(context);
        preview.setBackgroundColor(mValue);
        layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        // The library's dialog picks the colour on a hue bar and a saturation-value square; this
        // stub offers only red, green and blue bars, and Color.rgb makes every picked colour fully
        // opaque.
        final SeekBar[] bars = new SeekBar[3];
        int[] start = {Color.red(mValue), Color.green(mValue), Color.blue(mValue)};
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress(start[i]);
            bars[i].setProgressTintList(ColorStateList.valueOf(BAR_COLORS[i]));
            layout.addView(bars[i]);
        }
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setBackgroundColor(Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (SeekBar bar : bars) {
            bar.setOnSeekBarChangeListener(listener);
        }

        new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int color = Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
                        if (callChangeListener(color)) {
                            mValue = color;
                            persistInt(color);
                            notifyChanged();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Stores the colour without asking the user, and tells the listeners. */
    public void forceSetValue(int value) {
        callChangeListener(value);
        mValue = value;
        persistInt(value);
        notifyChanged();
    }
}
