/*
 * Handles the alarm broadcasts that drive drinking reminders. Each time an alarm fires, the goal
 * percentage from Util is checked, and below 100 SchedulingService is started under a wake lock,
 * passing on any "type" extra. setAlarm replaces the app's repeating alarm and enables
 * BootReceiver, while setOnceAlarm schedules a single broadcast after a delay.
 */
package com.jalvibex.remindersdrinkwater;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmReceiver extends WakefulBroadcastReceiver {
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent, warningIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
    	Double percentage = new Util().getCurrentPercentage(context, 0);
    	
    	// Once the goal reaches 100 percent, the alarm is received but nothing is started.
    	if (percentage < 100){
	        Intent service = new Intent(context, SchedulingService.class);
	        if (intent.getStringExtra("type") !=null)
	        	service.putExtra("type", intent.getStringExtra("type"));
	        startWakefulService(context, service);
    	}
    }

    public void setAlarm(final Context context, Date startDate, int milliseconds) {
    	alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("type", "normal");
        // The same request code and target let cancel below clear the repeating alarm set by an
        // earlier call before a new one is set.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        alarmMgr.cancel(alarmIntent);
        
        Calendar cal = Calendar.getInstance(Locale.US);
	    cal.setTime(startDate);
	    // The first trigger is moved one day earlier than startDate.
	    cal.add(Calendar.DAY_OF_YEAR, -1);

	    // An interval of 100 ms or less sets no new alarm, so the call only cancels the old one
	    // and enables BootReceiver.
	    if (milliseconds > 100){
	    	Util.setFirstNotification(context, true);
	    	Util.setFirstNotificationWarning(context, true);
	    	
	    	// The first-notification flags stay true for about two seconds, after which the timer
	    	// clears them and stops its own thread.
	    	final Timer timer = new Timer ();
    		 
    	    TimerTask tt = new TimerTask() {
    	        @Override
    	        public void run() {
    	        	Util.setFirstNotification(context, false);
    	        	Util.setFirstNotificationWarning(context, false);
    	        	timer.cancel();
    	        }
    	    };
    	    
    	    timer.schedule(tt, 2000);
	    	
	        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 
	                milliseconds, alarmIntent);
	    }
        
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        // Enabling BootReceiver here lets it receive boot broadcasts once any alarm has been
        // configured.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
    
    public void setOnceAlarm(Context context, int miliseconds){
    	Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT);
        AlarmManager am =
                (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() +
                miliseconds, pendingIntent);
    }

}
