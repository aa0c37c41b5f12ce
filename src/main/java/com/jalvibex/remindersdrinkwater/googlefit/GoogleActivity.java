/*
 * Screen that connects a GoogleFitClient while visible and, once connected, requests the user's
 * weight readings and the step data of the last three weeks, logging each weight. onCreate builds
 * the client with any auth-pending flag saved before recreation. onStart connects and onStop
 * disconnects, so each visible period has its own connection. Connection errors show the Play
 * services error dialog, and a successful result for the client's auth request is reported back
 * through notifyOfSuccessfullAuth.
 */
package com.jalvibex.remindersdrinkwater.googlefit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Status;
import com.jalvibex.remindersdrinkwater.R;

import java.util.Calendar;
import java.util.Date;

public class GoogleActivity extends android.app.Activity {
    /**
     * Bundle key for the client's auth-in-progress flag, written in onSaveInstanceState and read
     * in onCreate.
     */
    private static final String AUTH_PENDING = "auth_state_pending";
    private GoogleFitClient googleFitClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_googlefit);

        // A fresh start has no saved state, so the client begins with no auth pending.
        boolean authInProgress = false;
        if (savedInstanceState != null) {
            authInProgress = savedInstanceState.getBoolean(AUTH_PENDING);
        }

        googleFitClient = new GoogleFitClient(this, authInProgress);
    }

    @Override
    protected void onStart() {
        super.onStart();

        googleFitClient.connect(new GoogleFitClient.ConnectionCallbacks() {
            @Override
            public void onConnectedSuccessfully() {
                Calendar cal = Calendar.getInstance();
                final Date till = cal.getTime();
                // The step window runs from exactly three weeks (21 days) before now up to now.
                cal.add(Calendar.WEEK_OF_YEAR, -3);
                Date from = cal.getTime();

                // The weight request takes no date range, unlike the step request below.
                googleFitClient.getWeightData(new GoogleFitClient.ResultCallback<Iterable<Weight>>() {
                    @Override
                    public void onResult(Iterable<Weight> result) {
                        for (Weight weight : result) {
                            String packageName = weight.getSourceAppPackageName();
                            Log.e("ddd", "Weight:" + weight.getValueInKg());
                        }
                    }

                    @Override
                    public void onError(final Status status) {

                    }
                });

                googleFitClient.getStepData(from, till, new GoogleFitClient.ResultCallback<Iterable<Steps>>() {
                    @Override
                    public void onResult(final Iterable<Steps> result) {
                        for (Steps steps : result) {
                            String packageName = steps.getSourceAppPackageName();
                        }
                    }

                    @Override
                    public void onError(final Status status) {

                    }
                });
            }

            @Override
            public void onConnectionSuspended(int i) {
            }

            @Override
            public void onConnectionError(final ConnectionResult connectionResult) {
                // Shows the Play services dialog for this error code, using request code 0.
                // An error that the user can't resolve has no dialog.
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), GoogleActivity.this, 0);
                if (errorDialog != null) {
                    errorDialog.show();
                }
            }


            @Override
            public void onConnectionUnexpectedError(final Exception ex) {
            }

        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects only when a connection is up, since onStop can follow a connect that failed
        // or has not finished.
        if (googleFitClient.isConnected()) {
            googleFitClient.disconnect();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the client's auth request is forwarded; cancellations and other
        // request codes are not passed on.
        if (requestCode == GoogleFitClient.REQUEST_AUTH) {
            if (resultCode == RESULT_OK) {
                googleFitClient.notifyOfSuccessfullAuth();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the flag so that a recreated activity hands it back to the new client in onCreate.
        outState.putBoolean(AUTH_PENDING, googleFitClient.isAuthInProgress());
    }
}
