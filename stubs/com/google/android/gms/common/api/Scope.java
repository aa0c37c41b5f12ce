// A stand-in for the Google Fit sign-in service's access scope; nothing is asked for.
package com.google.android.gms.common.api;

public final class Scope {

    public Scope(String scopeUri) {
    }
}
