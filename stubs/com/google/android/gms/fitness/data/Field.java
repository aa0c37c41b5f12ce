// A stand-in for the Google Fit service's field of a data type: only its name.
package com.google.android.gms.fitness.data;

public final class Field {
    private final String name;

    Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
