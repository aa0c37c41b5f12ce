/*
 * Immutable holder for a Google Fit activity segment: a type string and from/till dates, plus the
 * source app package name passed to GoogleFitData.
 */
package com.jalvibex.remindersdrinkwater.googlefit;

import java.util.Date;

public class Activity extends GoogleFitData {
    private final String type;
    private final Date from;
    private final Date till;

    public Activity(final String sourceAppPackageName, final String type, final Date from, final Date till) {
        super(sourceAppPackageName);
        this.type = type;
        this.from = from;
        this.till = till;
    }

    public String getType() {
        return type;
    }

    public Date getFrom() {
        return from;
    }

    public Date getTill() {
        return till;
    }
}
