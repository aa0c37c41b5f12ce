// A stand-in for the Google Fit service's history reads: this device has no Fit account, so
// every read succeeds with no data points.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

public class HistoryApi {

    HistoryApi() {
    }

    public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        return new PendingResult<>(new DataReadResult());
    }
}
