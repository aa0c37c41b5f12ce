package com.jalvibex.remindersdrinkwater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Alarms do not survive a reboot, so the reminder alarm is set again once the device has booted.
 * AlarmReceiver.setAlarm enables this receiver.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Util.setAlarm(PreferenceManager.getDefaultSharedPreferences(context), context);
        }
    }
}
