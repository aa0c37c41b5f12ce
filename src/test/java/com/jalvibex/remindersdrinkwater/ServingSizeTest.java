/*
 * Walks the serving-size screen as a user would. servingSizeFromHome launches Home through the
 * package's launch intent, taps or long-presses its serving-size button, and builds ServingSize
 * from the intent Home started; backHome checks that the screen finished and relaunches Home. In
 * between, tests pick from the two FancyCoverFlow strips, tap a recent amount, or type into the
 * custom-amount dialog. They then read back what Util stored in the default preferences.
 * isFirstTime is set to false before any activity is built.
 */
package com.jalvibex.remindersdrinkwater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvibex.remindersdrinkwater.bd.RegistrySqlite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The serving size screen, reached from Home's serving-size button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ServingSizeTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void notFirstRun() {
        prefs.edit().putBoolean("isFirstTime", false).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches Home, clicks (or long-presses) its serving-size button and opens the screen it starts. */
    private Activity servingSizeFromHome(boolean longPress) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Home home = Robolectric.buildActivity(Home.class, launch).setup().get();
        idle();
        View button = home.findViewById(R.id.serving_size);
        if (longPress) {
            button.performLongClick();
        } else {
            button.performClick();
        }
        // Home finishes when it opens the serving-size screen, on both the tap and the long-press
        // path.
        assertTrue(home.isFinishing());
        // Built from the exact intent Home started, so it carries whatever extras Home put in it.
        Activity size = Robolectric.buildActivity(ServingSize.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        return size;
    }

    /** Asserts the screen finished and started Home; returns that Home, started. */
    private Activity backHome(Activity size) {
        // Every closing path must finish the screen and start Home by explicit component.
        assertTrue(size.isFinishing());
        Intent intent = shadowOf(size).getNextStartedActivity();
        assertEquals(Home.class.getName(), intent.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(Home.class, intent).setup().get();
        idle();
        return home;
    }

    @Test
    public void pickBottleAndUseStoresServingShownOnHome() {
        Activity size = servingSizeFromHome(false);
        FancyCoverFlow bottles = size.findViewById(R.id.fancyCoverFlow);
        FancyCoverFlow meter = size.findViewById(R.id.fancyText);
        // With nothing stored, the bottle strip opens at index 2 and the meter at index 24.
        assertEquals(2, bottles.getSelectedItemPosition());
        assertEquals(24, meter.getSelectedItemPosition());

        bottles.setSelection(7); // the user's first pick moves the meter
        idle();
        // Bottle 7 moves the meter to index 90, which the use button then stores as 1000 ml.
        assertEquals(90, meter.getSelectedItemPosition());
        size.findViewById(R.id.button_use).performClick();

        // The bottle index, the meter index and the amount in millilitres are stored separately.
        // Home then shows "1000ml" and bottle_7_small.
        assertEquals(7, Util.getBottlePosition(app).intValue());
        assertEquals(90, Util.getServingSizePosition(app));
        assertEquals(1000f, Util.getServingSize(app), 0);
        Activity home = backHome(size);
        assertEquals("1000ml", ((TextView) home.findViewById(R.id.serving_size_drink_string)).getText().toString());
        assertEquals(R.drawable.bottle_7_small, shadowOf(
                ((ImageView) home.findViewById(R.id.current_bottle_size)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void useInOuncesStoresMillilitres() {
        // In ounces the meter shows ounce values, but the stored serving is still in millilitres.
        prefs.edit().putString("water_unit", "oz").commit();
        Activity size = servingSizeFromHome(false);
        size.findViewById(R.id.button_use).performClick(); // meter index 24: 6.3 oz
        // A delta of 0 requires the 6.3 oz to be stored rounded to exactly 186.3 ml.
        assertEquals(186.3f, Util.getServingSize(app), 0);
        backHome(size);
    }

    @Test
    public void recentAmountTapStoresItAndCloseOrBackReturnHome() {
        new RegistrySqlite(app).insert(250f, 0);
        new RegistrySqlite(app).insert(500f, -1);
        Activity size = servingSizeFromHome(false);
        View strip = size.findViewById(R.id.last_used);
        View second = ((ViewGroup) strip).getChildAt(1); // newest first: 500, 250
        // The horizontal centre of the second child, in the strip's own coordinates, so the touch
        // lands on that child; y = 5 is near its top.
        float x = (second.getLeft() + second.getRight()) / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point form a tap, dispatched as raw touch events to
        // the strip rather than as a click on the child.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        // Tapping the 250 ml entry stores it as the serving size.
        assertEquals(250f, Util.getServingSize(app), 0);
        backHome(size);

        // Each closing path needs a fresh screen opened from Home, because the previous one has
        // finished.
        size = servingSizeFromHome(false);
        size.findViewById(R.id.button_close).performClick();
        backHome(size);
        size = servingSizeFromHome(false);
        size.onBackPressed();
        backHome(size);
    }

    @Test
    public void longPressOpensCustomAmountThatRefusesZeroAndText() {
        // German and ounces: the recent amounts are listed with one decimal.
        prefs.edit().putString("language", "DE").putString("water_unit", "oz").commit();
        new RegistrySqlite(app).insert(250f, -1);
        // Both "0" and non-numeric text are refused: no activity starts, and serving_size stays
        // unset, read back as the -1 default.
        for (String refused : new String[]{"0", "abc"}) {
            Activity size = servingSizeFromHome(true);
            // The long press opens the custom-amount dialog, which is the latest AlertDialog.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((TextView) dialog.findViewById(R.id.custom_serving_size)).setText(refused);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertNull(shadowOf(size).getNextStartedActivity());
            assertEquals(prefs.getFloat("serving_size", -1f), -1f, 0);
        }

        Activity size = servingSizeFromHome(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView recent = dialog.findViewById(R.id.container_list_custom_serving_size);
        // Picking the 250 ml entry fills the field with its ounce value to one decimal, "8.5".
        recent.performItemClick(recent.getAdapter().getView(0, null, recent), 0, 0);
        assertEquals("8.5", ((TextView) dialog.findViewById(R.id.custom_serving_size)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming converts 8.5 oz back to 251.4 ml. The rounded figure is converted, so the
        // round trip does not return 250.
        assertEquals(251.4f, Util.getServingSize(app), 0);
        backHome(size);
    }
}
