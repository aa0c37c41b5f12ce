// A stand-in for the Kiip rewards network's reward (poptart); the stand-in never hands one out.
package me.kiip.sdk;

public class Poptart {

    private Poptart() {
    }
}
