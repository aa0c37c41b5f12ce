/*
 * Drives the reminder path as the device would. A broadcast to AlarmReceiver, or the boot
 * broadcast, is delivered by idling the main looper; the service it started is taken from the
 * shadow application and its onHandleIntent is run by hand; and the notification it posts is read
 * back from the shadow NotificationManager. The helpers share the default preferences and the
 * minute captured in now. Each test writes its window into those preferences before any broadcast
 * and then checks whether a reminder was posted and what its sound, vibration and actions do.
 */
package com.jalvibex.remindersdrinkwater;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.jalvibex.remindersdrinkwater.bd.RegistrySqlite;
import com.jalvibex.remindersdrinkwater.notification.DrinkBroadcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminders: the alarm's broadcast, SchedulingService's window rules, the notification's
 * actions, the wearable OK and the re-arming after a reboot. Windows are set around the current
 * minute, so no test depends on the hour it runs at.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);
    private final Calendar calendar = Calendar.getInstance(Locale.US);
    /**
     * Minutes since midnight, 0 to 1439, taken once when the test instance is built; e.g. 14:05
     * gives 14*60+5 = 845. Every window below is derived from it.
     */
    private final int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

    /**
     * Stores both bounds as zero-padded HH:mm strings; e.g. 845 becomes "14:05". commit() writes
     * synchronously, so the values are in place before the next broadcast.
     */
    private void window(int start, int end) {
        prefs.edit().putString("start_time", String.format(Locale.US, "%02d:%02d", start / 60, start % 60))
                .putString("end_time", String.format(Locale.US, "%02d:%02d", end / 60, end % 60)).commit();
    }

    private void windowAroundNow() {
        // Clamping keeps both bounds inside one day: at 00:10 the window is 00:00 to 00:40 rather
        // than starting at a negative minute.
        window(Math.max(0, now - 30), Math.min(1439, now + 30));
    }

    private static void idle() {
        // Broadcasts and PendingIntent sends are delivered through the main looper, so each send
        // is followed by idle() before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service the alarm's broadcast started, if any; returns the reminder posted. */
    private Notification runService() {
        // Pops the next started-service intent, so each call consumes at most one start. Null
        // means the receiver started nothing, and only the notification lookup follows.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            // The shadow only records the start, so the service is built with the same intent and
            // onHandleIntent is called directly.
            Robolectric.buildService(SchedulingService.class, service).create().get().onHandleIntent(service);
        }
        // Null when nothing with NOTIFICATION_ID is posted.
        return shadowOf(nm).getNotification(SchedulingService.NOTIFICATION_ID);
    }

    /** The broadcast the repeating alarm carries, then the service; returns the reminder posted. */
    private Notification alarm() {
        // Clears earlier reminders, so a notification found afterwards must come from this alarm.
        nm.cancelAll();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("type", "normal"));
        idle();
        return runService();
    }

    @Test
    public void rebootArmsAlarmWhoseReminderOpensHomeOrIsCancelled() throws Exception {
        windowAroundNow();
        prefs.edit().putBoolean("vibrate_enabled", true).commit();
        // The boot broadcast is implicit. Afterwards the shadow AlarmManager holds whatever alarm
        // the boot path armed.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // 3600000 ms is a one-hour repeat.
        assertEquals(3600000, scheduled.getIntervalMs());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
        // setAlarm's timer clears the first-alarm flag after 2 s; clear it now instead.
        Util.setFirstNotification(app, false);

        // Fires the armed PendingIntent itself, so this path does not go through the alarm()
        // helper.
        scheduled.operation.send();
        idle();
        Notification n = runService();
        assertNotNull(n);
        // With vibrate_enabled set, the reminder carries the app's raw sound and the
        // DEFAULT_VIBRATE flag.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.water_poured_from_jug_into_large_glass), n.sound);
        assertTrue((n.defaults & Notification.DEFAULT_VIBRATE) != 0);
        // The first action opens Home. The second removes the reminder, which is checked by
        // looking up id 1.
        n.actions[0].actionIntent.send();
        idle();
        assertEquals(Home.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        n.actions[1].actionIntent.send();
        idle();
        assertNull(shadowOf(nm).getNotification(1));

        // The wearable OK records one serving and moves the next reminder by the interval.
        app.sendBroadcast(new Intent(app, DrinkBroadcast.class));
        idle();
        // No serving size was stored in this test, so the recorded amount is the one used without
        // a stored size. Day offset 0 is today.
        assertEquals(350.0, Util.getCurrentDrink(app, 0), 0.01);
        // next_notification is in minutes since midnight. The tolerance of 1 allows for a minute
        // boundary passed since now was taken.
        assertEquals(now + 60, prefs.getInt("next_notification", 0), 1);
    }

    @Test
    public void windowRules() {
        // Cleared first so that the first-alarm rule does not hold back the reminders checked
        // here.
        Util.setFirstNotification(app, false);
        windowAroundNow();
        assertNotNull(alarm());
        // The window lies wholly after now in the morning and wholly before it in the afternoon,
        // so both bounds stay in 0..1439; e.g. at 14:05 it is 13:05 to 13:35.
        if (now < 720) window(now + 30, now + 60); else window(now - 60, now - 30);
        assertNull(alarm());
        // across midnight: 23:00 to a little after now, or a little before now to 01:00
        if (now < 720) window(1380, now + 30); else window(now - 30, 60);
        assertNotNull(alarm());
        // A window whose start equals its end posts nothing, even at that very minute.
        window(now, now);
        assertNull(alarm());
        windowAroundNow();
        // The window is valid here, so the notifications switch alone is what blocks the reminder.
        prefs.edit().putBoolean("notifications", false).commit();
        assertNull(alarm());
    }

    @Test
    public void firstAlarmAndFullDayPostNothing() {
        windowAroundNow();
        Util.setFirstNotification(app, true);
        // The first alarm after the flag is set posts nothing and clears the flag, so the next
        // alarm posts.
        assertNull(alarm());
        assertFalse(Util.isFirstNotification(app));
        assertNotNull(alarm());
        // at 100 % of the goal the alarm starts no service
        new RegistrySqlite(app).insert(2751f, 0);
        // Sent without the type extra; the only check is that no service starts.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void smartNotificationHoldsUntilTheIntervalAfterADrink() {
        Util.setFirstNotification(app, false);
        windowAroundNow();
        prefs.edit().putBoolean("smart_notification", true).commit();
        // With smart_notification on, a drink moves next_notification ahead of now, which holds
        // the next alarm.
        app.sendBroadcast(new Intent(app, DrinkBroadcast.class));
        idle();
        assertNull(alarm());
        // Moving the stored time back to now releases the reminder.
        prefs.edit().putInt("next_notification", now).commit();
        assertNotNull(alarm());
        // With its date field lowered by one, a stored time later than now no longer holds the
        // reminder.
        prefs.edit().putInt("next_notification", now + 60)
                .putInt("date_next_notification", prefs.getInt("date_next_notification", 0) - 1).commit();
        assertNotNull(alarm());
    }

    @Test
    public void soundFollowsSettings() {
        Util.setFirstNotification(app, false);
        windowAroundNow();
        // Sound choice "2" plays R.raw.drink. vibrate_enabled is not set in this test, so no
        // DEFAULT_VIBRATE flag is expected.
        prefs.edit().putString("sound", "2").commit();
        Notification n = alarm();
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.drink), n.sound);
        assertEquals(0, n.defaults & Notification.DEFAULT_VIBRATE);
        prefs.edit().putString("sound", "3").commit();
        // Choice "3" uses the system default notification sound.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, alarm().sound);
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Silent ringer mode overrides the chosen sound and leaves the reminder without one.
        assertNull(alarm().sound);
    }
}
