// A stand-in for the Kiip rewards network: there is no network here, so every session and moment
// finishes at once with no poptart (null): no reward.
package me.kiip.sdk;

public class Kiip {
    private static final Kiip instance = new Kiip();

    public interface Callback {
        void onFailed(Kiip kiip, Exception exception);

        void onFinished(Kiip kiip, Poptart poptart);
    }

    private Kiip() {
    }

    public static Kiip getInstance() {
        return instance;
    }

    public void startSession(Callback callback) {
        callback.onFinished(this, null);
    }

    public void endSession(Callback callback) {
        callback.onFinished(this, null);
    }

    public void setGender(String gender) {
    }

    public void saveMoment(String momentId, Callback callback) {
        callback.onFinished(this, null);
    }
}
