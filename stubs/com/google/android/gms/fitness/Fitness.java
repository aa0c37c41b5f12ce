// A stand-in for the Google Fit service's entry points.
package com.google.android.gms.fitness;

public final class Fitness {
    public static final Object API = new Object();
    public static final HistoryApi HistoryApi = new HistoryApi();

    private Fitness() {
    }
}
