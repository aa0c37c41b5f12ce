package com.jalvibex.remindersdrinkwater;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GoogleFitReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Boolean isActivated = Util.getGoogleFitActivate(context);
        // Starts Home as a wakeful service only while the Google Fit setting is on; otherwise the
        // broadcast is ignored.
        if(isActivated) {
            Intent googleFitIntent = new Intent(context, Home.class);
            startWakefulService(context, googleFitIntent);
        }
    }
}
