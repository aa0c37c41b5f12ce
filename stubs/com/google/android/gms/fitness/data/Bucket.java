// A stand-in for the Google Fit service's time bucket of an aggregated read. The stand-in has no
// Fit data, so it never makes one; the class is abstract and only gives the members the app reads.
package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class Bucket {

    public abstract List<DataSet> getDataSets();

    public abstract long getStartTime(TimeUnit timeUnit);

    public abstract long getEndTime(TimeUnit timeUnit);
}
