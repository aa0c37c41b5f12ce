// A stand-in for the Google Fit sign-in service's scope names.
package com.google.android.gms.common;

public final class Scopes {
    public static final String FITNESS_ACTIVITY_READ = "https://www.googleapis.com/auth/fitness.activity.read";
    public static final String FITNESS_BODY_READ = "https://www.googleapis.com/auth/fitness.body.read";

    private Scopes() {
    }
}
