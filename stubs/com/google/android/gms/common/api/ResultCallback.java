// A stand-in for the Google Fit sign-in service's result callback.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
