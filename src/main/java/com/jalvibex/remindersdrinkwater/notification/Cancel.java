package com.jalvibex.remindersdrinkwater.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvibex.remindersdrinkwater.SchedulingService;

/**
 * The notification's cancel action: it only removes the reminder posted with id 1.
 */
public class Cancel extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent args) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(SchedulingService.NOTIFICATION_ID);
	}
}
