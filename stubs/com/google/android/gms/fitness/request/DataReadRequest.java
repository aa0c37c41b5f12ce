// A stand-in for the Google Fit service's history read request: it keeps nothing, as every read
// gets the same empty answer.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public class DataReadRequest {

    private DataReadRequest() {
    }

    public static class Builder {

        public Builder enableServerQueries() {
            return this;
        }

        public Builder read(DataType dataType) {
            return this;
        }

        public Builder aggregate(DataType inputDataType, DataType outputDataType) {
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            return this;
        }

        public DataReadRequest build() {
            return new DataReadRequest();
        }
    }
}
