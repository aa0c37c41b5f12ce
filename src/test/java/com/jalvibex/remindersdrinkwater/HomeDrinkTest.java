/*
 * Exercises Home's drink page against the real drink table. Rows are written with
 * RegistrySqlite.insert for a day offset, Home is started from the launcher intent, and each click
 * is followed by draining the main looper before the figures, the meter image and dialogs are read
 * back. Before each test first-run mode is switched off and CurrentDay is reset, so Home opens
 * straight on today. The figures checked below match a default goal of 2750 ml, with whole
 * percents rounded down, and a default serving of 350 ml.
 */
package com.jalvibex.remindersdrinkwater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvibex.remindersdrinkwater.bd.RegistrySqlite;
import com.jalvibex.remindersdrinkwater.util.CurrentDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's drink page: add and remove a glass, browse days, the page's buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeDrinkTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void notFirstRun() {
        // Without this Home would treat the start as a first run and open the Fit offer and
        // profile dialog.
        prefs.edit().putBoolean("isFirstTime", false).commit();
        // CurrentDay is reached through static calls, so it is reset here to start each test on
        // today.
        CurrentDay.setResetDay(true);
        CurrentDay.resetCurrentDay();
    }

    private Home home() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Home home = Robolectric.buildActivity(Home.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Names the drawable resource the glass view's background was created from, such as
     * meter_main_empty or meter_main_quarter, so the fill level can be compared by name.
     */
    private static String meter(Activity a) {
        return a.getResources().getResourceEntryName(
                shadowOf(a.findViewById(R.id.glass_main).getBackground()).getCreatedFromResId());
    }

    /**
     * Day is an offset from today, 0 for today and -1 for yesterday; each call makes a new helper.
     */
    private static void insert(float ml, int day) {
        new RegistrySqlite(RuntimeEnvironment.getApplication()).insert(ml, day);
    }

    private double total(int day) {
        // Reads the stored total for a day offset through Util, independent of what Home displays.
        return Util.getCurrentDrink(app, day);
    }

    /**
     * Minutes since midnight, the unit the next_notification preference is compared in.
     */
    private static int minutesNow() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    private String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogText)).getText().toString();
    }

    @Test
    public void addGlassRecordsServingAndMovesNextReminder() {
        // 1800000 ms is 30 minutes, the reminder interval.
        prefs.edit().putString("interval", "1800000").commit();
        Home home = home();
        assertEquals("0%", text(home, R.id.progress_percentage));
        assertEquals("meter_main_empty", meter(home));

        // The minute is read on both sides of the click, so a minute change during it still falls
        // in range.
        int before = minutesNow();
        click(home, R.id.water_add);
        int after = minutesNow();

        // One default serving of 350 ml: 350 of 2750 is 12.7 %, shown as 12%, and 0.35 l in
        // litres.
        assertEquals(350.0, total(0), 0);
        assertEquals("12%", text(home, R.id.progress_percentage));
        assertEquals("0.35l", text(home, R.id.progress_measure));
        assertEquals("7", text(home, R.id.water_counter));
        assertEquals("meter_main_quarter", meter(home));
        assertTrue(text(home, R.id.serving_size_empty_string).matches("\\d\\d:\\d\\d-350ml"));
        // The next reminder is stored in minutes of the day, 30 after the click.
        int next = prefs.getInt("next_notification", 0);
        assertTrue(next >= before + 30 && next <= after + 30);
        assertFalse(home.isFinishing());
    }

    @Test
    public void crossingGoalCongratulatesOnceAndPast175PercentWarns() {
        // 2500 ml already today, so one 350 ml glass crosses the 2750 goal.
        insert(2500f, 0);
        Home home = home();
        // Dialogs shown during start-up are counted first, so only the dialogs from the clicks are
        // measured.
        int shown = ShadowDialog.getShownDialogs().size();

        click(home, R.id.water_add); // 2850 of 2750
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // The congratulation text is one of messages_end_day, and the meter now shows full.
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.messages_end_day)).contains(dialogText()));
        assertEquals("meter_main_full", meter(home));
        click(home, R.id.water_add); // 3200: no second congratulation
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        // 1500 more brings the day to 4700 and the next glass to 5050, about 184 % of 2750, which
        // is past the 175 % limit and shows one of messages_alerts.
        insert(1500f, 0);
        click(home, R.id.water_add); // 5050, past 175 %
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.messages_alerts)).contains(dialogText()));
    }

    @Test
    public void firstGlassReachingRewardDaysOpensRewards() {
        // Drinks on the two previous days; today's first glass makes the third day with drinks.
        insert(250f, -1);
        insert(250f, -2);
        Home home = home();
        click(home, R.id.water_add); // third day with drinks: rewards_days[0] is 3
        // Home hands over to Rewards with its sound on, finishes, and marks the three-day reward
        // pending.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Rewards.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("play_sound", false));
        assertTrue(home.isFinishing());
        assertTrue(Util.getRewardIsPending(app, "reward_3_days"));

        Home again = home(); // the day's second glass opens nothing
        click(again, R.id.water_add);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void removeGlassDeletesShownDaysNewest() {
        // Today holds 500 then 250, and yesterday holds 300.
        insert(500f, 0);
        insert(250f, 0);
        insert(300f, -1);
        Home home = home();

        // Removing takes today's newest row, 250, which leaves 500 (18% of 2750); the last serving
        // shown becomes the 500 ml one.
        click(home, R.id.water_subtract);
        assertEquals(500.0, total(0), 0);
        assertEquals(300.0, total(-1), 0);
        assertEquals("18%", text(home, R.id.progress_percentage));
        assertTrue(text(home, R.id.serving_size_empty_string).endsWith("-500ml"));

        // The second removal deletes the 500; the third finds today empty and must leave
        // yesterday's 300 untouched.
        click(home, R.id.water_subtract);
        click(home, R.id.water_subtract); // an empty day
        assertEquals("0%", text(home, R.id.progress_percentage));
        // With no drinks, the serving line drops the time and shows just 0ml.
        assertEquals("0ml", text(home, R.id.serving_size_empty_string));
        assertEquals("meter_main_empty", meter(home));
        assertEquals(300.0, total(-1), 0);
    }

    @Test
    public void browseDaysShowsEachDaysOwnFigures() {
        // Yesterday holds 700 and today 350.
        insert(700f, -1);
        insert(350f, 0);
        Home home = home();
        View forward = home.findViewById(R.id.right_linear);
        // On today the forward arrow is dimmed to 0.3 alpha and is not clickable, since there is
        // no later day to show.
        assertFalse(forward.isClickable());
        assertEquals(0.3f, forward.getAlpha(), 0);

        // Going back one day shows that day's date as day and short month, 25% from 700 of 2750,
        // and 0.70 l; the forward arrow comes back at full alpha.
        click(home, R.id.left_linear);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals(new SimpleDateFormat("d MMM", new Locale("en_EN")).format(yesterday.getTime()),
                text(home, R.id.current_date));
        assertEquals("25%", text(home, R.id.progress_percentage));
        assertEquals("0.70l", text(home, R.id.progress_measure));
        assertTrue(forward.isClickable());
        assertEquals(1.0f, forward.getAlpha(), 0);

        // Going forward again returns to today's label and figures and disables the arrow once
        // more.
        click(home, R.id.right_linear);
        assertEquals(app.getString(R.string.today), text(home, R.id.current_date));
        assertEquals("12%", text(home, R.id.progress_percentage));
        assertFalse(forward.isClickable());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        // showOverlay makes Home open with its overlay; the first touch must hide it and clear the
        // preference.
        prefs.edit().putBoolean("showOverlay", true).commit();
        Home home = home();
        View overlay = home.findViewById(R.id.home_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(Util.showOverlay(app));

        // Share goes through a chooser wrapping a plain-text send; each of the three link buttons
        // opens a view intent carrying a link.
        click(home, R.id.share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertNotNull(send.getStringExtra(Intent.EXTRA_TEXT));
        for (int id : new int[]{R.id.facebook, R.id.twitter, R.id.google}) {
            click(home, id);
            Intent link = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertNotNull(link.getData());
        }
        // The chart button moves the pager to page 1.
        click(home, R.id.menu_chart);
        assertEquals(1, home.getmViewPager().getCurrentItem());

        // A fresh Home is built for each button below, because these buttons either move the pager
        // or finish the activity.
        home = home();
        click(home, R.id.menu_settings);
        assertEquals(2, home.getmViewPager().getCurrentItem());

        home = home();
        // The goal text both moves to the settings page and opens the weight dialog.
        click(home, R.id.seventy);
        assertEquals(2, home.getmViewPager().getCurrentItem());
        Dialog weight = ShadowDialog.getLatestDialog();
        assertTrue(weight.isShowing());
        assertNotNull(weight.findViewById(R.id.weight_number));

        home = home();
        // Rewards and help each start their own screen and finish Home.
        click(home, R.id.menu_reward);
        assertEquals(Rewards.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        home = home();
        click(home, R.id.help);
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), help.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
