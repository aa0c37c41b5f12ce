// A stand-in for the Google Fit service's activity names; the stand-in has no activity data.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;

public final class FitnessActivities {
    public static final String UNKNOWN = "unknown";

    private FitnessActivities() {
    }

    public static String getValue(DataPoint dataPoint) {
        return UNKNOWN;
    }
}
