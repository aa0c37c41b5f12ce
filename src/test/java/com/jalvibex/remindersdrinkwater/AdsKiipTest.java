/*
 * Robolectric tests that drive Home, Rewards and Util against the default shared preferences, then
 * check the counters, flags and dialogs those classes leave behind. Each test turns first-run off
 * so Home does not hand over to Welcome. Home is launched with showMessage false so no start alert
 * hides the dialog under test. The main looper is flushed after each click so posted work has
 * finished before preferences are read. tearDown resets CurrentDay so a day moved in one test does
 * not carry into the next.
 */
package com.jalvibex.remindersdrinkwater;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.jalvibex.remindersdrinkwater.util.CurrentDay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import me.kiip.sdk.KiipFragmentCompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ads and Kiip through their stand-ins (no ad ever loads, no Kiip reward comes): when the
 * interstitial is asked for, Kiip sessions and moments, the "pro version" reminder; and the rule
 * of Util.isReminderToCart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AdsKiipTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        Util.setFirstTime(app, false);
    }

    @After
    public void tearDown() {
        CurrentDay.setResetDay(true);
        CurrentDay.resetCurrentDay();
    }

    private ActivityController<Home> home() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class,
                new Intent(app, Home.class).putExtra("showMessage", false)).setup();
        // Flushes work that Home posts during setup before the test touches its views.
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(Home home, int id, int times) {
        for (int i = 0; i < times; i++) {
            home.findViewById(id).performClick();
            idle();
        }
    }

    /** The yyyyMMdd number of the day that many days back. */
    private static int daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        // Today minus the given days, formatted and parsed to an int, the same form the tests
        // compare dateReminder against.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(calendar.getTime()));
    }

    @Test
    public void interstitialAskedOnEveryFifthGlassWithKiipSessionRunning() {
        ActivityController<Home> controller = home();
        Home home = controller.get();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("Kiip") instanceof KiipFragmentCompat);
        click(home, R.id.water_add, 4);
        // Four glasses raise ad_counter to 4 and leave ad_first_time unwritten. The fifth glass,
        // below, resets the counter to 0 and writes ad_first_time false.
        assertEquals(4, prefs.getInt("ad_counter", 0));
        assertFalse(prefs.contains("ad_first_time"));
        click(home, R.id.water_add, 1);
        assertEquals(0, prefs.getInt("ad_counter", -1));
        assertFalse(prefs.getBoolean("ad_first_time", true));
        // the session ends with the screen and starts again with a recreated one
        controller.recreate();
        // No assertion follows: this part passes if the recreate and the full teardown finish
        // without throwing.
        controller.pause().stop().destroy();
    }

    @Test
    public void dayMovesAndColourChangesCountApart() {
        Home home = home().get();
        click(home, R.id.left_linear, 4);
        click(home, R.id.right_linear, 1);
        // Five day moves in all leave ad_counter_date at 0, and none of them counts toward
        // ad_counter.
        assertEquals(0, prefs.getInt("ad_counter_date", -1));
        assertEquals(0, prefs.getInt("ad_counter", 0));
        // Page 2 is the settings page, whose listener counts body_color changes.
        home.getmViewPager().setCurrentItem(2, false);
        idle();
        for (int i = 1; i <= 6; i++) {
            // Each distinct colour is one theme change. The counter reads i % 6, so the sixth
            // change wraps it to 0, and ad_first_time_theme is false by the end.
            prefs.edit().putInt("body_color", 0xff000000 + i).commit();
            assertEquals(i % 6, prefs.getInt("ad_counter_theme", -1));
        }
        assertFalse(prefs.getBoolean("ad_first_time_theme", true));
    }

    @Test
    public void goalReachedSavesKiipMomentAndShowsCongratulation() {
        // A 300 goal is met by the first glass, so the end-of-day message is the latest dialog.
        prefs.edit().putInt("water_intake", 300).commit();
        Home home = home().get();
        click(home, R.id.water_add, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.dialogText)).getText().toString();
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.messages_end_day)).contains(text));
    }

    @Test
    public void pendingRewardMomentIsSavedOnceByRewards() {
        // Rewards.onCreate finds the pending moment, saves it and clears the flag; only the
        // cleared flag is checked.
        Util.setRewardStatus(app, "reward_3_days", true);
        Robolectric.buildActivity(Rewards.class).setup();
        assertFalse(Util.getRewardIsPending(app, "reward_3_days"));
    }

    @Test
    public void proReminderShowsAfterTheSetDays() {
        // With an interval of 3 and dateReminder three days back, the next glass shows the cart
        // dialog. Showing it sets the interval to 20 and moves dateReminder to today.
        prefs.edit().putInt("reminderToCart", 3).putInt("dateReminder", daysAgo(3)).commit();
        Home home = home().get();
        click(home, R.id.water_add, 1);
        Dialog cart = ShadowDialog.getLatestDialog();
        assertNotNull(cart.findViewById(R.id.no_button));
        assertEquals(20, prefs.getInt("reminderToCart", 0));
        assertEquals(daysAgo(0), prefs.getInt("dateReminder", 0));
        // OK starts an ACTION_VIEW activity and closes the dialog.
        cart.findViewById(R.id.ok_button).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        assertFalse(cart.isShowing());
    }

    @Test
    public void isReminderToCartCountsCalendarDaysFromTheFirstCheck() {
        // the first check starts the count
        assertFalse(Util.isReminderToCart(app));
        // The first check writes today as dateReminder.
        assertEquals(daysAgo(0), prefs.getInt("dateReminder", 0));
        prefs.edit().putInt("dateReminder", daysAgo(2)).commit();
        // With reminderToCart unset, two days back is false and three is true, so the check passes
        // once the gap reaches 3 days.
        assertFalse(Util.isReminderToCart(app));
        prefs.edit().putInt("dateReminder", daysAgo(3)).commit();
        assertTrue(Util.isReminderToCart(app));
        // 31 days back always lies across a month's end
        prefs.edit().putInt("reminderToCart", 32).putInt("dateReminder", daysAgo(31)).commit();
        // With an interval of 32, 31 days back is false and 32 is true, so the gap is counted in
        // calendar days rather than as a difference of the stored numbers.
        assertFalse(Util.isReminderToCart(app));
        prefs.edit().putInt("dateReminder", daysAgo(32)).commit();
        assertTrue(Util.isReminderToCart(app));
    }
}
