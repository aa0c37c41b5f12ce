/*
 * Holds a calorie value in kilocalories over the from–till interval, together with the source app
 * package name handed to GoogleFitData; all fields are set only by the constructor.
 */
package com.jalvibex.remindersdrinkwater.googlefit;

import java.util.Date;

public class Calories extends GoogleFitData {
    private final float valueInKcal;
    private final Date from;
    private final Date till;

    public Calories(final String sourceAppPackageName, final float valueInKcal, final Date from, final Date till) {
        super(sourceAppPackageName);
        this.valueInKcal = valueInKcal;
        this.from = from;
        this.till = till;
    }

    public float getValueInKcal() {
        return valueInKcal;
    }

    public Date getFrom() {
        return from;
    }

    public Date getTill() {
        return till;
    }
}
