// A stand-in for the Google Fit service's data source. The stand-in has no Fit data, so it never
// makes one; the class is abstract and only gives the member the app reads.
package com.google.android.gms.fitness.data;

public abstract class DataSource {

    public abstract String getAppPackageName();
}
