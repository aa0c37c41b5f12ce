// A stand-in for the Google Fit service's history read result: this device has no Fit account,
// so the read succeeds with no buckets, no data sets and an empty data set for any type.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

public class DataReadResult {

    public Status getStatus() {
        return new Status(0);
    }

    public List<Bucket> getBuckets() {
        return new ArrayList<>();
    }

    public List<DataSet> getDataSets() {
        return new ArrayList<>();
    }

    public DataSet getDataSet(DataType dataType) {
        return new DataSet();
    }
}
