// A stand-in for the Google Fit service's value of a data point field. The stand-in has no Fit
// data, so it never makes one; the class is abstract and only gives the members the app reads.
package com.google.android.gms.fitness.data;

public abstract class Value {

    public abstract float asFloat();

    public abstract int asInt();
}
