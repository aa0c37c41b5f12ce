// A stand-in for the Google Fit sign-in service's pending result: the result is ready at once
// and is handed to the callback as soon as one is set.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
