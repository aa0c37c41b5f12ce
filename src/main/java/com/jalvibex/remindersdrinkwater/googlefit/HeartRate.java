/*
 * One heart-rate value in beats per minute, with the from and till times of its data point, as
 * built by GoogleFitClient.getHeartRateData.
 */
package com.jalvibex.remindersdrinkwater.googlefit;

import java.util.Date;

public class HeartRate extends GoogleFitData {

    /**
     * The value is stored exactly as read from the "bpm" field.
     */
    private final float value;
    private final Date from;
    private final Date till;

    public HeartRate(String sourceAppPackageName, float value, Date from, Date till) {
        super(sourceAppPackageName);
        this.value = value;
        this.from = from;
        this.till = till;
    }


    public float getValueInBpm() {
        return value;
    }


    public Date getFrom() {
        return from;
    }


    public Date getTill() {
        return till;
    }
}
