/*
 * Tests the settings page. Home is launched through the launch intent, its settings button is
 * tapped, and the SettingsFragment is found among Home's fragments; tests then act on that
 * fragment's list, the dialogs it opens and the alarm it schedules. click finds a preference's row
 * by comparing adapter items to findPreference. dialog and pick act on the most recent dialog, and
 * started pops the next activity Home started, so each call consumes one intent. Results are read
 * back through Util, the default preferences and the shadow AlarmManager.
 */
package com.jalvibex.remindersdrinkwater;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings page, reached from Home's settings button: titles and summaries in the
 * theme colours, reminder settings that reschedule the alarm, the sound preview, language and
 * colour restarts, and the "more" items.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set by open(), which every test calls first.
     */
    private Home home;
    /**
     * Null if Home holds no SettingsFragment.
     */
    private SettingsFragment settings;

    private void open() {
        Util.setFirstTime(app, false);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        home = Robolectric.buildActivity(Home.class, launch).setup().get();
        home.findViewById(R.id.menu_settings).performClick();
        idle();
        settings = settingsPage(home);
    }

    private static SettingsFragment settingsPage(Home home) {
        // Searches Home's fragment manager and returns null when no SettingsFragment is attached.
        for (android.app.Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) {
                return (SettingsFragment) f;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item's row in the settings list. */
    private void click(String key) {
        // Category rows sit among the items, so positions differ from the preference order; rows
        // are found by matching items instead.
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Identity comparison, so only the row holding that exact Preference object is
            // clicked.
            if (adapter.getItem(i) == settings.findPreference(key)) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
            }
        }
        // Idles once after the loop, so any dialog or restart the click posted is in place before
        // the caller looks.
        idle();
    }

    private static AlertDialog dialog() {
        // Returns whichever dialog opened last, cast to AlertDialog; callers rely on their last
        // click having opened one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a line of the list dialog that a list item opened. */
    private static void pick(int line) {
        // No row view is passed; both the position and the id are the list index.
        dialog().getListView().performItemClick(null, line, line);
        idle();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private ScheduledAlarm alarm() {
        return shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    }

    private static int colour(CharSequence text) {
        // Throws if the text is not Spanned or carries no colour span. Otherwise it returns the
        // last span that getSpans reports.
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        return spans[spans.length - 1].getForegroundColor();
    }

    private Intent started() {
        // Pops one intent per call; a second call with no new start returns null.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Walks the tree depth-first, adding every view of the type to found, and returns the first
     * one or null. The list is passed in so that callers needing several views, such as the three
     * SeekBars, can read it afterwards.
     */
    private static <T extends View> T find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void settingsPage() {
        // The colours are stored before open(), so the page is built with them.
        Util.setBackgroundColor(app, 0xff204060);
        Util.setTextColor(app, 0xffffee00);
        open();
        // The settings page is pager item 2.
        assertEquals(2, home.getmViewPager().getCurrentItem());
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Preference item = (Preference) list.getAdapter().getItem(i);
            View row = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) row.findViewById(android.R.id.title);
            TextView summary = (TextView) row.findViewById(android.R.id.summary);
            assertTrue(item.getKey(), title.getText().length() > 0);
            // Category titles take the background colour. Other titles and summaries take the text
            // colour, whether it comes from a span or from the TextView itself.
            if (item instanceof PreferenceCategory) {
                assertEquals(item.getKey(), 0xff204060, colour(item.getTitle()));
                continue;
            }
            assertTrue(item.getKey(), summary.getText().length() > 0);
            for (TextView text : new TextView[] {title, summary}) {
                // For Spanned text the span decides the colour shown, so the span is checked
                // rather than the TextView colour.
                int shown = text.getText() instanceof Spanned ? colour(text.getText()) : text.getCurrentTextColor();
                assertEquals(item.getKey(), 0xffffee00, shown);
            }
        }

        click("interval");
        // Index 3 of the interval list gives 7200000 ms, two hours, and becomes the item's
        // summary.
        pick(3);
        assertEquals(7200000, alarm().getIntervalMs());
        assertEquals(app.getResources().getStringArray(R.array.interval)[3],
                settings.findPreference("interval").getSummary());
    }

    @Test
    public void reminderSettingsRescheduleTheAlarm() {
        open();
        click("start_time");
        // The TimePicker is found by type in the dialog's view tree.
        TimePicker picker = find(dialog().getWindow().getDecorView(), TimePicker.class, new ArrayList<TimePicker>());
        picker.setHour(7);
        picker.setMinute(30);
        ok(dialog());
        Calendar start = Calendar.getInstance(Locale.US);
        start.set(Calendar.HOUR_OF_DAY, 7);
        start.set(Calendar.MINUTE, 30);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        assertEquals("07:30", prefs.getString("start_time", ""));
        // The summary is in 12-hour time with an AM/PM marker, formatted here with the default
        // locale.
        assertEquals(new SimpleDateFormat("hh:mm a").format(start.getTime()), settings.findPreference("start_time").getSummary().toString());
        // The first alarm is the start time of the day before.
        start.add(Calendar.DAY_OF_YEAR, -1);
        // Calendar.add rolls over month and year, e.g. on the 1st it lands on the last day of the
        // previous month.
        assertEquals(start.getTimeInMillis(), alarm().getTriggerAtMs());

        String[] keys = {"end_time", "notifications", "sound", "sound_enabled"};
        // Gives every media source a 500 ms duration, so the preview player can be prepared and
        // started in the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Records each player's shadow as it is created, so the preview can be inspected
        // afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        for (String key : keys) {
            ScheduledAlarm before = alarm();
            click(key);
            if (key.equals("end_time")) {
                // Only the hour is set, so the "22:00" check below depends on the picker's minute
                // already being 0.
                find(dialog().getWindow().getDecorView(), TimePicker.class, new ArrayList<TimePicker>()).setHour(22);
                ok(dialog());
            } else if (key.equals("sound")) {
                // Index 2 of the sound list is the sound previewed with R.raw.drink.
                pick(2);
            }
            // assertNotSame compares identity, so any newly scheduled alarm passes, even one with
            // equal values.
            assertNotSame(key, before, alarm());
        }
        // Reminders off greys their items; sound off disables the sound list, the list's pick
        // played its sound and shows its name.
        assertEquals("22:00", prefs.getString("end_time", ""));
        assertEquals(app.getResources().getColor(R.color.light_gray), colour(settings.findPreference("notifications").getTitle()));
        assertFalse(settings.findPreference("sound").isEnabled());
        assertEquals(R.raw.drink, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(app.getResources().getStringArray(R.array.updateSound)[2], settings.findPreference("sound").getSummary());
        // A second click turns sound back on and re-enables the sound list.
        click("sound_enabled");
        assertTrue(settings.findPreference("sound").isEnabled());
    }

    @Test
    public void languageRestartsHomeAtTheSettingsPage() {
        open();
        click("language");
        // Index 2 of the language list stores zh_TW, and Home finishes to restart.
        pick(2);
        assertEquals("zh_TW", prefs.getString("language", ""));
        assertTrue(home.isFinishing());
        Intent restart = started();
        assertEquals(Home.class.getName(), restart.getComponent().getClassName());
        Home again = Robolectric.buildActivity(Home.class, restart).setup().get();
        // The restarted Home opens at the settings page, built in the new language.
        assertEquals(2, again.getmViewPager().getCurrentItem());
        assertEquals("語言", settingsPage(again).findPreference("language").getTitle().toString());
    }

    @Test
    public void coloursAndOriginalTheme() {
        open();
        for (String key : new String[] {"body_color", "text_color"}) {
            click(key);
            List<SeekBar> bars = new ArrayList<SeekBar>();
            find(dialog().getWindow().getDecorView(), SeekBar.class, bars);
            // The three bars feed the red, green and blue components, matching Color.rgb(0x20,
            // 0x40, 0x60) below.
            bars.get(0).setProgress(0x20);
            bars.get(1).setProgress(0x40);
            bars.get(2).setProgress(0x60);
            ok(dialog());
            // Any custom colour unchecks original_theme and restarts Home with current = 2, which
            // reopens the settings page.
            assertFalse(((CheckBoxPreference) settings.findPreference("original_theme")).isChecked());
            assertEquals(2, started().getIntExtra("current", 0));
        }
        assertEquals(Color.rgb(0x20, 0x40, 0x60), Util.getBackgroundColor(app));
        assertEquals(Color.rgb(0x20, 0x40, 0x60), Util.getTextColor(app));
        Home again = Robolectric.buildActivity(Home.class, started()).setup().get();
        // The restarted Home paints its view pager with the new background colour.
        assertEquals(Color.rgb(0x20, 0x40, 0x60), ((android.graphics.drawable.ColorDrawable) again.getmViewPager().getBackground()).getColor());

        // Checking original_theme restores the resource colours and writes the background colour
        // to body_color.
        click("original_theme");
        assertEquals(app.getResources().getColor(R.color.blue_background), Util.getBackgroundColor(app));
        assertEquals(app.getResources().getColor(R.color.white), Util.getTextColor(app));
        assertEquals(Util.getBackgroundColor(app), prefs.getInt("body_color", 0));
        assertTrue(((CheckBoxPreference) settings.findPreference("original_theme")).isChecked());
        // Exactly one Home start is queued: the first call pops it and the second returns null.
        assertEquals(Home.class.getName(), started().getComponent().getClassName());
        assertEquals(null, started());
    }

    @Test
    public void moreItems() throws Exception {
        open();
        click("rate_button");
        ok(dialog());
        // The rate dialog's OK opens the store page through a market URI for this package.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), started().getData());

        click("share_Minfivez");
        // Share and feedback go through choosers, so the intent checked is the one wrapped in
        // EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.try_Minfivez)));
        click("do_you_find");
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click("disclaimer");
        assertTrue(dialog().isShowing());
        assertEquals(app.getString(R.string.disclaimer_text), shadowOf(dialog()).getMessage().toString());
        // The version item's summary is the installed package's versionName.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                settings.findPreference("version").getSummary().toString());

        // Each key is paired with the data string its view intent must carry; the key also serves
        // as the assertion message.
        String[][] links = {
                {"to_cart", "https://play.google.com/store/apps/details?id=com.overseasolutions.waterapp.pro"},
                {"timer_fit", "market://details?id=com.greenapp.slowmotion"},
                {"daily_yoga", "market://details?id=com.prettyapp.videomaker"},
                {"want_to_know", "market://details?id=com.yamagame.stormfighter"},
                // Without the Facebook app its link falls back to the store.
                {"facebook", "https://play.google.com/store/apps/details?id=com.greenapp.slowmotion"},
                {"twitter", "market://details?id=com.galaxy.strikeforce"},
                {"google", "market://details?id=com.galaxygame.fighterwar"}};
        assertEquals("More apps: Galaxy Strike Force (Free)", settings.findPreference("twitter").getTitle().toString());
        for (String[] link : links) {
            click(link[0]);
            Intent view = started();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The intent must be ACTION_VIEW with exactly this data string.
            assertEquals(link[0], link[1], view.getDataString());
        }
    }
}
