/*
 * One step count over from to till. The span is a whole bucket in the aggregated getStepData and a
 * single data point in the raw overload.
 */
package com.jalvibex.remindersdrinkwater.googlefit;

import java.util.Date;

public class Steps extends GoogleFitData {

    /**
     * This is one bucket's aggregate or one raw point's count, never a total across several
     * points.
     */
    private final int numberOfSteps;
    private final Date from;
    private final Date till;

    public Steps(String sourceAppPackageName, int numberOfSteps, Date from, Date till) {
        super(sourceAppPackageName);
        this.numberOfSteps = numberOfSteps;
        this.from = from;
        this.till = till;
    }


    public int getNumberOfSteps() {
        return numberOfSteps;
    }


    public Date getFrom() {
        return from;
    }


    public Date getTill() {
        return till;
    }
}
