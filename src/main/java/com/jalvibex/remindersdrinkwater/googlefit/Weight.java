/*
 * One value from the "weight" field, built by GoogleFitClient.getWeightData and stamped with its
 * data point's start time.
 */
package com.jalvibex.remindersdrinkwater.googlefit;

import java.util.Date;

public class Weight extends GoogleFitData {

    private final float valueInKg;
    /**
     * The data point's start time, converted from milliseconds.
     */
    private final Date timestamp;

    public Weight(String sourceAppPackageName, float valueInKg, Date timestamp) {
        super(sourceAppPackageName);
        this.valueInKg = valueInKg;
        this.timestamp = timestamp;
    }


    public float getValueInKg() {
        return valueInKg;
    }


    public Date getTimestamp() {
        return timestamp;
    }
}
