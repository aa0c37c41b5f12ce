/*
 * Connects to the Google Fit API with read scopes for body and activity data, and turns History
 * API reads of weight, steps, heart rate, consumed calories and activity segments into lists of
 * this package's value classes. connect must run before any read, because each read passes the
 * apiClient field that connect builds. Results arrive asynchronously through ResultCallback, and
 * onError receives the read's Status. When a connection failure has a resolution, the owning
 * Activity starts the sign-in flow with REQUEST_AUTH, and the authInProgress flag stops a second
 * flow from starting. notifyOfSuccessfullAuth clears that flag and reconnects. Every read is built
 * by getDataReadRequestBuilder, so each one may query the Fit server as well as the device.
 */
package com.jalvibex.remindersdrinkwater.googlefit;

import android.app.AlertDialog;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.jalvibex.remindersdrinkwater.R;
import com.jalvibex.remindersdrinkwater.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A single instance owns one GoogleApiClient at a time, along with the sign-in state for it; all
 * reads go through that client.
 */
public class GoogleFitClient {
    /**
     * This request code is passed to startResolutionForResult, so the hosting Activity gets the
     * sign-in outcome in onActivityResult under this value.
     */
    public static final int REQUEST_AUTH = 100;
    /**
     * Has the same value as Activity.RESULT_OK, so callers can compare the sign-in result code
     * against this class alone.
     */
    public static final int RESULT_AUTH_OK = android.app.Activity.RESULT_OK;

    /**
     * This Activity builds the client, launches the resolution intent, and supplies the resources
     * and window for the error dialog.
     */
    private final android.app.Activity context;
    /**
     * True from the moment a resolution starts until notifyOfSuccessfullAuth runs or the intent
     * fails to send. While it is true, failures that have a resolution are dropped without any
     * callback.
     */
    private boolean authInProgress;
    /**
     * Stays null until connect runs; only isConnected checks for null, and every other method uses
     * it directly.
     */
    private GoogleApiClient apiClient;


    /**
     * Mirrors the GoogleApiClient events. onConnectionError fires only for failures with no
     * resolution, and onConnectionUnexpectedError fires only when the resolution intent cannot be
     * sent.
     */
    public interface ConnectionCallbacks {
        void onConnectedSuccessfully();

        void onConnectionSuspended(int i);

        void onConnectionError(ConnectionResult connectionResult);

        void onConnectionUnexpectedError(Exception e);
    }


    /**
     * onError receives the Status of the read. In the weight and activity reads it is also called
     * when processing throws, and the Status can then be a success.
     */
    public interface ResultCallback<T> {
        void onResult(T result);

        void onError(Status status);
    }


    /**
     * Passing authInProgress as true makes connection failures with a resolution be ignored until
     * notifyOfSuccessfullAuth clears the flag.
     */
    public GoogleFitClient(android.app.Activity context, boolean authInProgress) {
        this.context = context;
        this.authInProgress = authInProgress;
    }


    /**
     * Each call builds a new client, overwrites the field, and starts an asynchronous connect. The
     * outcome is reported only through connectionCallbacks.
     */
    public void connect(final ConnectionCallbacks connectionCallbacks) {
        apiClient = new GoogleApiClient.Builder(context)
                .addApi(Fitness.API)
                .addScope(new Scope(Scopes.FITNESS_BODY_READ))
                .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ))
                .addConnectionCallbacks(
                        new GoogleApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected(Bundle bundle) {
                                connectionCallbacks.onConnectedSuccessfully();
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                connectionCallbacks.onConnectionSuspended(i);
                            }
                        }
                )
                .addOnConnectionFailedListener(
                        new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(ConnectionResult result) {
                                // There are three outcomes: no resolution goes to
                                // onConnectionError; a resolution with no flow running starts the
                                // sign-in flow; a resolution while a flow is running is dropped.
                                if (!result.hasResolution()) {
                                    connectionCallbacks.onConnectionError(result);
                                } else if (!authInProgress) {
                                    try {
                                        // The flag is set before the flow launches, so a failure
                                        // reported while the sign-in screen is open does not start
                                        // a second one.
                                        authInProgress = true;
                                        result.startResolutionForResult(context, REQUEST_AUTH);
                                    } catch (IntentSender.SendIntentException e) {
                                        // The resolution intent could not be sent, so the caller
                                        // gets the exception instead of a ConnectionResult,
                                        // and a later failure may start the flow again.
                                        authInProgress = false;
                                        connectionCallbacks.onConnectionUnexpectedError(e);
                                    }
                                }
                            }
                        }
                )
                .build();

        // This returns at once; the listeners above fire later, when the connection resolves.
        apiClient.connect();

    }


    /**
     * Returns false before connect has ever been called, rather than touching the null client.
     */
    public boolean isConnected() {
        return apiClient != null ? apiClient.isConnected() : false;
    }


    public void disconnect() {
        apiClient.disconnect();
    }


    public boolean isAuthInProgress() {
        return authInProgress;
    }


    /**
     * Clears the flag, then starts a connect only when the client is neither connecting nor
     * connected. It returns true when a connect was started and false when one was already under
     * way or done. The boxed result is never null.
     */
    public Boolean notifyOfSuccessfullAuth() {
        authInProgress = false;

        Boolean success;
        if (!apiClient.isConnecting() && !apiClient.isConnected()) {
            apiClient.connect();
            success = true;
        } else {
            success = false;
        }

        return success;
    }


    /**
     * Reads every raw weight point from a fixed lower bound, 1000000000000L in milliseconds, up to
     * the current time, and reports them through resultCallback.
     */
    public void getWeightData(final ResultCallback<Iterable<Weight>> resultCallback) {
        DataReadRequest getRequest = getDataReadRequestBuilder()
                .read(DataType.TYPE_WEIGHT)
                .setTimeRange(1000000000000L,
                                     System.currentTimeMillis(), TimeUnit.MILLISECONDS
                ).build();
        Fitness.HistoryApi.readData(apiClient, getRequest).setResultCallback(new com.google.android.gms.common.api.ResultCallback<DataReadResult>() {
            @Override
            public void onResult(DataReadResult dataReadResult) {
                Status status = dataReadResult.getStatus();
                try {
                    if (status.isSuccess()) {
                        List < Weight > weightData = new ArrayList<>();

                        // Only fields named "weight" become Weight objects, each stamped with its
                        // data point's start time. All points share the package name of the one
                        // data set.
                        DataSet dataSet = dataReadResult.getDataSet(DataType.TYPE_WEIGHT);
                        final String sourceAppPackageName = getSourceAppPackageNameFromDataSet(dataSet);

                        for (DataPoint dp : dataSet.getDataPoints()) {
                            for (Field field : dp.getDataType().getFields()) {
                                String name = field.getName();
                                if (name != null && name.equals("weight")) {
                                    float value = dp.getValue(field).asFloat();
                                    Date timestamp = new Date(dp.getStartTime(TimeUnit.MILLISECONDS));
                                    weightData.add(new Weight(sourceAppPackageName, value, timestamp));
                                }
                            }
                        }

                        resultCallback.onResult(weightData);
                    } else {
                        resultCallback.onError(status);
                    }
                }
                catch(IllegalArgumentException ex){
                    resultCallback.onError(status);
                    if(Util.debugGoogleFit()){
                        String msg = "IllegalArgumentException: " + ex.getMessage();
                        showGoogleFitErrorWeight(msg);
                    }
                }
                catch(IllegalStateException ex){
                    resultCallback.onError(status);
                    if(Util.debugGoogleFit()){
                        String msg = "IllegalStateException: " + ex.getMessage();
                        showGoogleFitErrorWeight(msg);
                    }
                }
                catch(Exception ex){
                    resultCallback.onError(status);
                    if(Util.debugGoogleFit()){
                        String msg = "Excepction: " + ex.getMessage();
                        showGoogleFitErrorWeight(msg);
                    }
                }
            }
        });
    }

    /**
     * Shows a dialog with a single OK button that has no action. The message is the
     * google_fit_error_weight string, replaced by msg only when debugging is on and msg is not
     * null.
     */
    private void showGoogleFitErrorWeight(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String message = context.getResources().getString(R.string.google_fit_error_weight);
        if(Util.debugGoogleFit() && msg != null){
            message = msg;
        }
        builder.setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.ok), null)
                .show();
    }


    /**
     * Aggregates step deltas into time buckets of aggregationDuration aggregationTimeUnit between
     * from and till. Each Steps object takes its bucket's start and end, not the data point's own
     * times. For example, 00:00 to 03:00 with 1 HOURS gives up to three one-hour Steps.
     */
    public void getStepData(
            Date from,
            Date till,
            int aggregationDuration,
            TimeUnit aggregationTimeUnit,
            final ResultCallback<Iterable<Steps>> resultCallback)
    {
        DataReadRequest getRequest = getDataReadRequestBuilder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(aggregationDuration, aggregationTimeUnit)
                .setTimeRange(
                        from.getTime(),
                        till.getTime(),
                        TimeUnit.MILLISECONDS
                )
                .build();

        Fitness.HistoryApi.readData(apiClient, getRequest).setResultCallback(new com.google.android.gms.common.api.ResultCallback<DataReadResult>() {
            @Override
            public void onResult(DataReadResult dataReadResult) {
                Status status = dataReadResult.getStatus();
                if (status.isSuccess()) {
                    List<Steps> stepsData = new ArrayList<>();

                    for (Bucket bucket : dataReadResult.getBuckets()) {
                        // Buckets with no data set are skipped. Only the first data set of a
                        // bucket is read, and a data set with no points adds nothing.
                        if (!bucket.getDataSets().isEmpty()) {
                            DataSet dataSet = bucket.getDataSets().get(0);
                            final String sourceAppPackageName = getSourceAppPackageNameFromDataSet(dataSet);
                            for (DataPoint dp : dataSet.getDataPoints()) {
                                for (Field field : dp.getDataType().getFields()) {
                                    String name = field.getName();
                                    if (name != null && name.equals("steps")) {
                                        int numberOfSteps = dp.getValue(field).asInt();
                                        Date fromDate = new Date(bucket.getStartTime(TimeUnit.MILLISECONDS));
                                        Date tillDate = new Date(bucket.getEndTime(TimeUnit.MILLISECONDS));
                                        stepsData.add(new Steps(sourceAppPackageName, numberOfSteps, fromDate, tillDate));
                                    }
                                }
                            }
                        }
                    }

                    resultCallback.onResult(stepsData);
                } else {
                    resultCallback.onError(status);
                }
            }
        });
    }


    /**
     * Unlike the overload above, this one does not aggregate: one Steps object is produced per raw
     * data point, carrying that point's own start and end. Counts are not summed.
     */
    public void getStepData(Date from, Date till, final ResultCallback<Iterable<Steps>> resultCallback) {
        DataReadRequest getRequest = getDataReadRequestBuilder()
                .read(DataType.TYPE_STEP_COUNT_DELTA)
                .setTimeRange(
                                     from.getTime(),
                                     till.getTime(),
                                     TimeUnit.MILLISECONDS
                             )
                .build();

        Fitness.HistoryApi.readData(apiClient, getRequest).setResultCallback(new com.google.android.gms.common.api.ResultCallback<DataReadResult>() {
            @Override
            public void onResult(DataReadResult dataReadResult) {
                Status status = dataReadResult.getStatus();
                if (status.isSuccess()) {
                    List<Steps> stepsData = new ArrayList<>();
                    // The package name is looked up again for every point, but it is the same for
                    // all of them because they share one data set.
                    DataSet dataSet = dataReadResult.getDataSet(DataType.TYPE_STEP_COUNT_DELTA);

                    for (DataPoint dp : dataSet.getDataPoints()) {
                        final String sourceAppPackageName = getSourceAppPackageNameFromDataSet(dataSet);
                        for (Field field : dp.getDataType().getFields()) {
                            String name = field.getName();
                            if (name != null && name.equals("steps")) {
                                int numberOfSteps = dp.getValue(field).asInt();
                                Date fromDate = new Date(dp.getStartTime(TimeUnit.MILLISECONDS));
                                Date tillDate = new Date(dp.getEndTime(TimeUnit.MILLISECONDS));
                                stepsData.add(new Steps(sourceAppPackageName, numberOfSteps, fromDate, tillDate));
                            }
                        }
                    }

                    resultCallback.onResult(stepsData);
                } else {
                    resultCallback.onError(status);
                }
            }
        });
    }


    /**
     * Reads raw heart-rate points between from and till. Only the first returned data set is used,
     * and only its fields named "bpm".
     */
    public void getHeartRateData(Date from, Date till, final ResultCallback<Iterable<HeartRate>> resultCallback) {
        DataReadRequest getRequest = getDataReadRequestBuilder()
                .read(DataType.TYPE_HEART_RATE_BPM)
                .setTimeRange(
                                     from.getTime(),
                                     till.getTime(),
                                     TimeUnit.MILLISECONDS
                             )
                .build();

        Fitness.HistoryApi.readData(apiClient, getRequest).setResultCallback(new com.google.android.gms.common.api.ResultCallback<DataReadResult>() {
            @Override
            public void onResult(DataReadResult dataReadResult) {
                Status status = dataReadResult.getStatus();
                if (status.isSuccess()) {
                    List<HeartRate> heartRateData = new ArrayList<>();

                    // When no data set is returned, onResult still receives an empty list instead
                    // of an error.
                    if (!dataReadResult.getDataSets().isEmpty()) {
                        DataSet dataSet = dataReadResult.getDataSets().get(0);
                        final String sourceAppPackageName = getSourceAppPackageNameFromDataSet(dataSet);
                        for (DataPoint dp : dataSet.getDataPoints()) {
                            for (Field field : dp.getDataType().getFields()) {
                                String name = field.getName();
                                if (name != null && name.equals("bpm")) {
                                    float valueInBpm = dp.getValue(field).asFloat();
                                    Date fromDate = new Date(dp.getStartTime(TimeUnit.MILLISECONDS));
                                    Date tillDate = new Date(dp.getEndTime(TimeUnit.MILLISECONDS));
                                    heartRateData.add(new HeartRate(sourceAppPackageName, valueInBpm, fromDate, tillDate));
                                }
                            }
                        }
                    }

                    resultCallback.onResult(heartRateData);
                } else {
                    resultCallback.onError(status);
                }
            }
        });
    }


    /**
     * Reads raw consumed-calorie points between from and till. Only the first data set is used,
     * and only fields named "calories" are taken, as float values.
     */
    public void getConsumedCaloriesData(Date from, Date till, final ResultCallback<Iterable<Calories>> resultCallback) {
        DataReadRequest getRequest = getDataReadRequestBuilder()
                .read(DataType.TYPE_CALORIES_CONSUMED)
                .setTimeRange(
                                     from.getTime(),
                                     till.getTime(),
                                     TimeUnit.MILLISECONDS
                             )
                .build();

        Fitness.HistoryApi.readData(apiClient, getRequest).setResultCallback(new com.google.android.gms.common.api.ResultCallback<DataReadResult>() {
            @Override
            public void onResult(DataReadResult dataReadResult) {
                Status status = dataReadResult.getStatus();
                if (status.isSuccess()) {
                    List<Calories> caloriesData = new ArrayList<>();

                    if (!dataReadResult.getDataSets().isEmpty()) {
                        DataSet dataSet = dataReadResult.getDataSets().get(0);
                        final String sourceAppPackageName = getSourceAppPackageNameFromDataSet(dataSet);
                        for (DataPoint dp : dataSet.getDataPoints()) {
                            for (Field field : dp.getDataType().getFields()) {
                                String name = field.getName();
                                if (name != null && name.equals("calories")) {
                                    float valueInKcal = dp.getValue(field).asFloat();
                                    Date fromDate = new Date(dp.getStartTime(TimeUnit.MILLISECONDS));
                                    Date tillDate = new Date(dp.getEndTime(TimeUnit.MILLISECONDS));
                                    caloriesData.add(new Calories(sourceAppPackageName, valueInKcal, fromDate, tillDate));
                                }
                            }
                        }
                    }

                    resultCallback.onResult(caloriesData);
                } else {
                    resultCallback.onError(status);
                }
            }
        });
    }


    /**
     * Summarises activity segments into one-day buckets between from and till. Each Activity takes
     * its time span from its own data point, not from the bucket.
     */
    public void getActivitiesData(Date from, Date till, final ResultCallback<Iterable<Activity>> resultCallback) {
        DataReadRequest getRequest = getDataReadRequestBuilder()
                .aggregate(DataType.TYPE_ACTIVITY_SEGMENT, DataType.AGGREGATE_ACTIVITY_SUMMARY)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(
                                     from.getTime(),
                                     till.getTime(),
                                     TimeUnit.MILLISECONDS
                             )
                .build();
        Fitness.HistoryApi.readData(apiClient, getRequest).setResultCallback(new com.google.android.gms.common.api.ResultCallback<DataReadResult>() {
            @Override
            public void onResult(DataReadResult dataReadResult) {
                Status status = dataReadResult.getStatus();
                try{
                    if (status.isSuccess()) {
                        List<Activity> activitiesData = new ArrayList<>();
                        for (Bucket bucket : dataReadResult.getBuckets()) {
                            if (!bucket.getDataSets().isEmpty()) {
                                DataSet dataSet = bucket.getDataSets().get(0);
                                final String sourceAppPackageName = getSourceAppPackageNameFromDataSet(dataSet);
                                for (DataPoint dp : dataSet.getDataPoints()) {
                                    for (Field field : dp.getDataType().getFields()) {
                                        String name = field.getName();
                                        if (name != null && name.equals("activity")) {
                                            // FitnessActivities.getValue reads the activity name
                                            // string from the whole data point, so the matched
                                            // field serves only as a filter.
                                            String activity = FitnessActivities.getValue(dp);
                                            Date fromDate = new Date(dp.getStartTime(TimeUnit.MILLISECONDS));
                                            Date tillDate = new Date(dp.getEndTime(TimeUnit.MILLISECONDS));
                                            activitiesData.add(new Activity(sourceAppPackageName, activity, fromDate, tillDate));
                                        }
                                    }
                                }
                            }
                        }

                        resultCallback.onResult(activitiesData);
                    } else {
                        resultCallback.onError(status);
                    }
                }
                catch(IllegalArgumentException | IllegalStateException ex){
                    resultCallback.onError(status);
                }
                catch(Exception ex){
                    resultCallback.onError(status);
                }
            }
        });
    }


    /**
     * Returns null when the data set has no data source. That null is carried into every value
     * object built from the set.
     */
    private static String getSourceAppPackageNameFromDataSet(DataSet dataSet) {
        String sourceAppPackageName = null;
        if (dataSet.getDataSource() != null) {
            sourceAppPackageName = dataSet.getDataSource().getAppPackageName();
        }
        return sourceAppPackageName;
    }


    /**
     * Shared starting point for every read. enableServerQueries lets the History API return data
     * stored on the Fit server, not only data held on the device.
     */
    private static DataReadRequest.Builder getDataReadRequestBuilder() {
        return new DataReadRequest.Builder().enableServerQueries();
    }

}
