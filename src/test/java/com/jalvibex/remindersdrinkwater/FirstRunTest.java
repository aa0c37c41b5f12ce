/*
 * Drives the app's first-run path under Robolectric. launch() starts Home from the launcher intent
 * and returns whatever activity Home forwards to, and each test builds that activity itself. The
 * first test follows the language choice and the restart it causes. The second walks the Welcome
 * pages and every way out of them. The third goes on to Home's first-run Google Fit offer and
 * profile dialog. Dialogs and posted work only settle after idle() drains the main looper, so
 * clicks that show or dismiss something are followed by it before anything is checked.
 */
package com.jalvibex.remindersdrinkwater;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First launch and language, the welcome tour, the first-run profile dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FirstRunTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the app reads, used both to preset the language and to check
     * what the dialogs saved.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Home from the launcher; returns the activity Home started. */
    private Intent launch() {
        // Uses the package's launcher intent, so Home starts with no extras of its own.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(Home.class, launch).setup().get();
        // Home is expected to finish during its own setup and forward elsewhere; the returned
        // intent is only recorded by Robolectric, not started, so callers build the activity from
        // it.
        assertTrue(home.isFinishing());
        return shadowOf(home).getNextStartedActivity();
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as posted dialog shows and dismissals,
        // so the assertions that follow see their result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchAsksLanguageOnceAndSchedulesReminder() {
        // With no language stored, Home forwards the first launch to Welcome.
        Intent welcomeIntent = launch();
        assertEquals(Welcome.class.getName(), welcomeIntent.getComponent().getClassName());
        Welcome welcome = Robolectric.buildActivity(Welcome.class, welcomeIntent).setup().get();
        // Welcome shows the language list by itself once started; idle lets that dialog appear.
        idle();

        Dialog languages = ShadowDialog.getLatestDialog();
        assertTrue(languages.isShowing());
        ListView lv = languages.findViewById(R.id.lv);
        assertEquals("עברית", lv.getAdapter().getItem(3));
        // performItemClick needs the row view, so one is built from the adapter; position and id
        // are both 3.
        lv.performItemClick(lv.getAdapter().getView(3, null, lv), 3, 3);
        idle();
        // Choosing that entry saves its language code, closes the list and finishes Welcome, which
        // starts itself again; a reminder alarm is scheduled at the same point.
        assertEquals("IW", prefs.getString("language", null));
        assertFalse(languages.isShowing());
        assertTrue(welcome.isFinishing());
        Intent again = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), again.getComponent().getClassName());
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // The restarted Welcome must not ask again: the latest dialog is still the first list, and
        // the slogan now comes from the chosen language's strings.
        Welcome hebrew = Robolectric.buildActivity(Welcome.class, again).setup().get();
        idle();
        assertEquals(languages, ShadowDialog.getLatestDialog());
        assertEquals("שותים מים, מרגישים טוב יותר", ((TextView) hebrew.findViewById(R.id.slogan)).getText().toString());
    }

    @Test
    public void welcomeTourMovesPageByPageAndEveryExitOpensSettingsPage() {
        // A stored language skips the language list, so the tour starts straight on page 0.
        prefs.edit().putString("language", "en_EN").commit();
        Intent welcomeIntent = launch();
        Welcome welcome = Robolectric.buildActivity(Welcome.class, welcomeIntent).setup().get();
        idle();
        ViewPager pager = welcome.findViewById(R.id.pager);
        View indicator = welcome.findViewById(R.id.indicator);
        // Five pages: each of the first four carries a button that advances one page, checked
        // against both the pager and the indicator's private current-page field, read by
        // reflection.
        assertEquals(5, pager.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(i, pager.getCurrentItem());
            assertEquals(i, (int) ReflectionHelpers.getField(indicator, "mCurrentPage"));
            // The first Button found in the page's view tree is taken as that page's next button.
            firstButton(page(welcome, i)).performClick();
            idle();
        }
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, (int) ReflectionHelpers.getField(indicator, "mCurrentPage"));
        // Only the last page leads out, through its visible start button.
        View start = page(welcome, 4).findViewById(R.id.start_button);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertOpensSettingsPage(welcome);

        // Pages that the system recreates keep their own layouts.
        ActivityController<Welcome> turned = Robolectric.buildActivity(Welcome.class, welcomeIntent).setup();
        ((ViewPager) turned.get().findViewById(R.id.pager)).setCurrentItem(4);
        // Moving to page 4 first makes the pager keep pages 3 and 4 alive, so both are restored by
        // tag after recreate() and can be looked up with page().
        turned.recreate();
        assertNotNull(page(turned.get(), 3).findViewById(R.id.welcome_4_a));
        assertNotNull(page(turned.get(), 4).findViewById(R.id.start_button));

        // The close button and the back key are the two other exits; each must finish Welcome with
        // the same Home intent as the start button.
        Welcome closed = Robolectric.buildActivity(Welcome.class, welcomeIntent).setup().get();
        closed.findViewById(R.id.button_close).performClick();
        assertOpensSettingsPage(closed);

        Welcome back = Robolectric.buildActivity(Welcome.class, welcomeIntent).setup().get();
        back.onBackPressed();
        assertOpensSettingsPage(back);
    }

    @Test
    public void firstRunProfileDialogStoresProfileAndGoal() {
        // Language preset so the only dialogs that appear are Home's own first-run ones.
        prefs.edit().putString("language", "en_EN").commit();
        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch()).setup().get();
        welcome.findViewById(R.id.button_close).performClick();
        // Home is built from the intent Welcome started, so it opens on page 2 with the extras the
        // tour sets.
        Home home = Robolectric.buildActivity(Home.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(2, home.getmViewPager().getCurrentItem());

        // On first run the Google Fit offer opens over the weight dialog; the user skips it.
        Dialog fit = ShadowDialog.getLatestDialog();
        fit.findViewById(R.id.googleFitSkip).performClick();
        idle();
        // With the Fit offer gone, the profile dialog is the most recent AlertDialog.
        AlertDialog weight = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(weight.isShowing());
        ((Spinner) weight.findViewById(R.id.weight_number)).setSelection(60);
        ((Spinner) weight.findViewById(R.id.gender_spinner)).setSelection(1);
        ((Spinner) weight.findViewById(R.id.activity_spinner)).setSelection(2);
        weight.findViewById(R.id.hot_day).performClick();
        idle();
        // After the spinners are set (weight index 60, gender index 1, activity index 2) and hot
        // day is ticked, the dialog shows the recomputed goal as 2486.
        TextView goal = weight.findViewById(R.id.water_intake_id);
        assertEquals("2486", goal.getText().toString());

        // Confirming saves the profile: weight index 60 is stored as 80 kg, gender index 1 as not
        // male, pregnancy and breastfeeding off, hot climate on, and the shown goal becomes the
        // daily intake in ml.
        weight.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(80f, prefs.getFloat("weight_number", 0), 0);
        assertEquals("kg", prefs.getString("weight_type", null));
        assertEquals(2, prefs.getInt("activity", -1));
        assertFalse(prefs.getBoolean("is_male", true));
        assertFalse(prefs.getBoolean("is_pregnancy", true));
        assertFalse(prefs.getBoolean("breastfeeding", true));
        assertTrue(prefs.getBoolean("climate", false));
        assertEquals("ml", prefs.getString("water_unit", null));
        assertEquals(2486, prefs.getInt("water_intake", 0));
        // Saving also ends first-run mode and moves Home from the settings page to the drink page,
        // where the start-of-day message is shown.
        assertFalse(Util.isFirstTime(home));
        assertEquals(0, home.getmViewPager().getCurrentItem());
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertEquals(app.getString(R.string.message_start_day_first),
                ((TextView) message.findViewById(R.id.dialogText)).getText().toString());
    }

    /**
     * Every exit from the tour must produce this Home intent: page 2, with welcome and showMessage
     * both present and false; their defaults here are true, so a missing extra fails.
     */
    private static void assertOpensSettingsPage(Welcome welcome) {
        assertTrue(welcome.isFinishing());
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("current", 0));
        assertFalse(home.getBooleanExtra("welcome", true));
        assertFalse(home.getBooleanExtra("showMessage", true));
    }

    /**
     * Finds a page's fragment by the tag built from the pager id and position and returns its
     * view; if no fragment holds that tag, getView is called on null and the test fails with a
     * NullPointerException.
     */
    private static View page(Welcome welcome, int position) {
        ViewPager pager = welcome.findViewById(R.id.pager);
        return welcome.getFragmentManager().findFragmentByTag("pager:" + pager.getId() + ":" + position).getView();
    }

    /**
     * Depth-first search in child order that returns the first Button met, or null when the tree
     * holds none; a leaf that is neither a Button nor a ViewGroup yields null.
     */
    private static Button firstButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = firstButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
