// A stand-in for the Google Fit service's data types: each has the names of its fields.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public final class DataType {
    public static final DataType TYPE_WEIGHT = new DataType("weight");
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("steps");
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = new DataType("steps");
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("bpm");
    public static final DataType TYPE_CALORIES_CONSUMED = new DataType("calories");
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("activity");
    /**
     * In this stub the activity summary has only the activity field; in the Fit library it also
     * has duration and segment-count fields.
     */
    public static final DataType AGGREGATE_ACTIVITY_SUMMARY = new DataType("activity");

    private final List<Field> fields = new ArrayList<>();

    private DataType(String... fieldNames) {
        for (String name : fieldNames) {
            fields.add(new Field(name));
        }
    }

    public List<Field> getFields() {
        return fields;
    }
}
