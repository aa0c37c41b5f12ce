package com.jalvibex.remindersdrinkwater;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GoogleFitReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Boolean isActivated = Util.getGoogleFitActivate(context);
        // Opens Home, whose start runs the daily Google Fit sync, only while the Google Fit
        // setting is on; otherwise the broadcast is ignored.
        if(isActivated) {
            Intent googleFitIntent = new Intent(context, Home.class);
            googleFitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(googleFitIntent);
        }
    }
}
