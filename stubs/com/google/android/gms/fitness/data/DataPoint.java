// A stand-in for the Google Fit service's data point. The stand-in has no Fit data, so it never
// makes one; the class is abstract and only gives the members the app reads.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public abstract class DataPoint {

    public abstract DataType getDataType();

    public abstract Value getValue(Field field);

    public abstract long getStartTime(TimeUnit timeUnit);

    public abstract long getEndTime(TimeUnit timeUnit);
}
