/*
 * Records one drink when the broadcast arrives. It cancels the reminder notification, stores a
 * serving for the current day in the registry database, and schedules the next reminder from the
 * stored interval. It then plays a sound, unless the "sound_enabled" preference is off or the
 * ringer is silent.
 */
package com.jalvibex.remindersdrinkwater.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.jalvibex.remindersdrinkwater.R;
import com.jalvibex.remindersdrinkwater.SchedulingService;
import com.jalvibex.remindersdrinkwater.Util;
import com.jalvibex.remindersdrinkwater.bd.RegistrySqlite;
import com.jalvibex.remindersdrinkwater.util.CurrentDay;

public class DrinkBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent args) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification posted under SchedulingService.NOTIFICATION_ID, so the reminder
		// that led to this drink goes away.
		nm.cancel(SchedulingService.NOTIFICATION_ID);

		RegistrySqlite registrySQL = new RegistrySqlite(context);

		Float amount = Util.getServingSize(context);
		registrySQL.insert(amount, CurrentDay.getCurrentDay());

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The interval is stored as a string of milliseconds; the default "3600000" is one hour.
		// parseInt throws NumberFormatException if the stored text is not an integer.
		String interv = prefs.getString("interval", "3600000");
		Util.setNextNotificationByInterval(context, Integer.parseInt(interv));

		boolean sound_enabled = prefs.getBoolean("sound_enabled", true);
		if (sound_enabled) {
			AudioManager myAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			int mod = myAudioManager.getRingerMode();
			// Only silent mode skips the sound; normal and vibrate modes both play it.
			if (mod != AudioManager.RINGER_MODE_SILENT) {

				MediaPlayer mp = MediaPlayer.create(context, R.raw.drink);
				// MediaPlayer.create returns null when the player cannot be created, and then no
				// sound plays.
				if (mp != null) {
					mp.start();
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// The player is released as soon as the clip finishes, because nothing
							// else keeps a reference to it.
							if (mp != null)
								mp.release();

						}
					});
				}
			}// end sound
		}// sound enabled
	}
}
