// A stand-in for the Google Fit service's data set: this device has no Fit account, so it holds
// no data points and has no source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public final class DataSet {

    public List<DataPoint> getDataPoints() {
        return new ArrayList<>();
    }

    public DataSource getDataSource() {
        return null;
    }
}
