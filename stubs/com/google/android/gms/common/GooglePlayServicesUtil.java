// A stand-in for the Google Play services helper: the error dialog is an empty one.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new Dialog(activity);
    }
}
