/*
 * Base for the Fit value classes: it holds the package name of the app that supplied the data.
 * That name is null when the data set had no source.
 */
package com.jalvibex.remindersdrinkwater.googlefit;

public abstract class GoogleFitData {

    private final String sourceAppPackageName;


    public GoogleFitData(String sourceAppPackageName) {
        this.sourceAppPackageName = sourceAppPackageName;
    }


    public String getSourceAppPackageName() {
        return sourceAppPackageName;
    }
}
