/*
 * Runs when the alarm fires and decides whether to post a drink-water reminder. It checks several
 * things in turn: the notifications switch, whether the current minute of day is inside the
 * start/end window, a one-time skip of the first notification, and, when smart notifications are
 * on, a stored next date and time. If all pass, it records the current time through Util and
 * builds the notification. The notification's actions depend on the smart_watch preference, and
 * its sound, lights and vibration come from other preferences. The wake lock from the receiver is
 * released after this work finishes.
 */
package com.jalvibex.remindersdrinkwater;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.jalvibex.remindersdrinkwater.notification.Cancel;
import com.jalvibex.remindersdrinkwater.notification.DrinkBroadcast;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * SchedulingService
 * Handles the alarm intent and posts a drink reminder notification when the
 * current time is inside the configured start/end window.
 */
public class SchedulingService extends IntentService {
    /**
     * One fixed ID, so each new reminder replaces the previous one still shown instead of
     * stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    /**
     * Both notification variants use this same group key.
     */
    static final String GROUP_Minfivez = "Minfivez_group";
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;
    private Intent intent = null;

    public SchedulingService() {
        super("SchedulingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The wakeful intent is released only after sendNotification returns, so the device stays
        // awake while the notification is built.
        this.intent = intent;
        sendNotification();
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        AlarmReceiver.completeWakefulIntent(intent);

    }

    /**
     * Checks the preferences and the current time and posts the reminder
     * notification if it is due.
     */
    private void sendNotification() {
        // Defaults apply on a fresh install: notifications on, app sound on, sound choice "1",
        // window 10:00 to 20:00.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean enabled = prefs.getBoolean("notifications", true);
        Boolean app_sound = prefs.getBoolean("app_sound", true);
        String sound = prefs.getString("sound", "1");

        //current time
        Date now = new Date();

        Calendar calendar = Calendar.getInstance(Locale.US);

        calendar.setTime(now);

        int now_hour = calendar.get(Calendar.HOUR_OF_DAY);

        int now_minute = calendar.get(Calendar.MINUTE);

        int now_year = calendar.get(Calendar.YEAR);

        int now_month = calendar.get(Calendar.MONTH);

        int now_day = calendar.get(Calendar.DAY_OF_MONTH);

        // Packs the date into one sortable int. Calendar.MONTH is zero-based, but month and day
        // each stay under 100, so a later day always gives a larger number.
        int now_date = now_year*10000 + now_month*100 + now_day;

        String end = prefs.getString("end_time", "20:00");
        Date endDate = Util.getDateFromString(end);
        Calendar calendar_end = Calendar.getInstance(Locale.US);
        calendar_end.set(Calendar.HOUR_OF_DAY, 0);
        calendar_end.clear(Calendar.MINUTE);
        calendar_end.clear(Calendar.SECOND);
        calendar_end.clear(Calendar.MILLISECOND);
        calendar_end.setTime(endDate);
        int end_hour = calendar_end.get(Calendar.HOUR_OF_DAY);
        int end_minute = calendar_end.get(Calendar.MINUTE);

        String start = prefs.getString("start_time", "10:00");
        Date startDate = Util.getDateFromString(start);
        Calendar calendar_start = Calendar.getInstance(Locale.US);
        calendar_start.setTime(startDate);
        int start_hour = calendar_start.get(Calendar.HOUR_OF_DAY);
        int start_minute = calendar_start.get(Calendar.MINUTE);

        // All times become minutes since midnight: 20:00 gives 1200 and 10:00 gives 600.
        int now_time = now_hour*60+now_minute;
        int end_time = end_hour*60+end_minute;
        int start_time = start_hour*60+start_minute;

        // With nothing stored, the next time defaults to the start of the window and the date
        // defaults to today.
        int next_notification = prefs.getInt("next_notification", start_time);

        //smart_notification
        int date_next_notification = prefs.getInt("date_next_notification", now_date);
        boolean smart_notification = prefs.getBoolean("smart_notification", false);
        // The first call only clears the flag and posts nothing. Later calls need enabled and a
        // window hit. If start > end, the window crosses midnight: with 22:00 (1320) to 06:00
        // (360), 23:00 (1380) and 02:00 (120) pass but 12:00 (720) does not. If start < end, the
        // range is inclusive. If start equals end, neither branch matches.
        if(Util.isFirstNotification(this)){
            Util.setFirstNotification(this,false);
        }else if(enabled&&start_time>end_time&&((end_time<=now_time&&start_time<=now_time)||(start_time>=now_time&&end_time>=now_time))||((start_time<end_time&&end_time>=now_time&&start_time<=now_time)&&enabled)) {
            boolean  send_notificaction = true;
            if(smart_notification){
                // Smart mode posts only on a later day than the stored date, or on the same day at
                // or after the stored minute.
                if(now_date>date_next_notification||(now_date==date_next_notification&&now_time>=next_notification)){
                    send_notificaction = true;
                }else{
                    send_notificaction = false;
                }
            }
            if(send_notificaction) {
                // Called with the current minute before the notification is built, so it runs even
                // if posting then fails.
                Util.setNextNotification(this, now_time);
                String title = Util.getTitleNotification(this, "notification");
                String message_notification = Util.getRandomMessage(this, "notification");
                sendNotificationPro(app_sound, sound, title, message_notification, NOTIFICATION_ID);
            }
        }
    }

    /**
     * Builds and posts the notification, choosing its actions, sound, lights and vibration from
     * preferences.
     */
    private void sendNotificationPro(Boolean app_sound,String sound,String title,String message_notification,Integer notification_id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean sound_enabled = prefs.getBoolean("sound_enabled", true);
        Boolean vibrate_enabled = prefs.getBoolean("vibrate_enabled", false);
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // cancel intent
        Intent cancelIntent = new Intent(this, Cancel.class);
        // The cancel action sends a one-shot broadcast to Cancel, and both variants share it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_ONE_SHOT);
        Resources res = this.getResources();
        NotificationCompat.Builder mBuilder;
        // The watch variant is used only when Util.showAds() is false and smart_watch is on. It
        // appends the serving size to the message and puts the actions on a wearable extender, so
        // they show only on the wearable.
        if (!Util.showAds() && prefs.getBoolean("smart_watch", false)) {
            Double servingSize = new Double(Util.getServingSize(this).floatValue());
            // Millilitres are shown as a whole number: a serving of 250.0 gives "250" plus the ml
            // label. In ounce mode this is replaced by the converted value with one decimal.
            String servingSizeString = String.format(Util.getCurrentLocale(this), "%d", servingSize.intValue()) + getResources().getString(R.string.ml);
            if(prefs.getString("water_unit","ml").equals("oz")) {
                servingSizeString = String.format(Util.getCurrentLocale(this), "%.1f", Util.milliliterToOunce(servingSize * 1) * 1) + getResources().getString(R.string.oz);
            }
            message_notification += "\n"+servingSizeString;
            Intent okIntent = new Intent(this, DrinkBroadcast.class);
            // On the watch, the OK action sends a broadcast to DrinkBroadcast instead of opening
            // an activity.
            PendingIntent okPendingIntent = PendingIntent.getBroadcast(this, 0, okIntent, 0);
            mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_stat_waterapp_notification_icon)
                    .setLargeIcon(
                            BitmapFactory.decodeResource(res,
                                    R.drawable.ic_stat_waterapp_notification_icon))
                    .setContentTitle(title)
                    .setGroup(GROUP_Minfivez)
                    .setContentText(message_notification)
                    .setTicker(title)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message_notification))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this,0,new Intent(this,Home.class),0));
            NotificationCompat.Action actionDrink =
                    new NotificationCompat.Action.Builder(
                            R.drawable.abc_ic_cab_done_holo_dark,
                            getString(R.string.notification_action_ok),
                            okPendingIntent).build();
            NotificationCompat.Action actionCancel =
                    new NotificationCompat.Action.Builder(
                            R.drawable.abc_ic_clear,
                            getString(R.string.notification_action_cancel),
                            pendingIntent).build();
            NotificationCompat.WearableExtender extender =
                    new NotificationCompat.WearableExtender();
            extender.addAction(actionDrink);
            extender.addAction(actionCancel);
            mBuilder.extend(extender);
        } else {
            // fill open intent
            Intent openIntent = new Intent(this, Home.class);
            // On the phone, the OK action only opens Home, the same target as tapping the
            // notification body.
            PendingIntent openPendingIntent = PendingIntent.getActivity(this, 0, openIntent, 0);
            mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_stat_waterapp_notification_icon)
                    .setLargeIcon(
                            BitmapFactory.decodeResource(res,
                                    R.drawable.ic_stat_waterapp_notification_icon))
                    .setContentTitle(title)
                    .setGroup(GROUP_Minfivez)
                    .setContentText(message_notification)
                    .setTicker(title)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message_notification))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this,0,new Intent(this,Home.class),0))
                    .addAction(R.drawable.abc_ic_cab_done_holo_dark, getString(R.string.notification_action_ok),
                            openPendingIntent)
                    .addAction(R.drawable.abc_ic_clear, getString(R.string.notification_action_cancel),
                            pendingIntent);
        }

        AudioManager myAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        // Sound is added only when the app sound and sound_enabled preferences are both on and the
        // ringer is not silent. Vibrate mode still allows sound here.
        if (app_sound && myAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT&&sound_enabled) {

            Uri alarmSound;
            // "1" and "2" select the bundled raw sounds, and any other value falls back to the
            // system default notification sound.
            if (sound.compareTo("1") == 0) {

                alarmSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.water_poured_from_jug_into_large_glass);
            } else if (sound.compareTo("2") == 0) {
                alarmSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.drink);

            } else {
                alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            }
            mBuilder.setSound(alarmSound);
        }
        Notification notify = mBuilder.build();
        // Default lights are always added, while vibration is added only when vibrate_enabled is
        // on.
        notify.defaults |= Notification.DEFAULT_LIGHTS;
        notify.flags |= Notification.FLAG_SHOW_LIGHTS;
        if(vibrate_enabled) {
            notify.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // Posts under the ID passed in, which is NOTIFICATION_ID from sendNotification.
        mNotificationManager.notify(notification_id, notify);
    }

}
