// A stand-in for the Kiip rewards network's fragment that shows a reward; no reward ever comes,
// so it shows nothing.
package me.kiip.sdk;

import android.support.v4.app.Fragment;

public class KiipFragmentCompat extends Fragment {

    /**
     * The stand-in network gives no poptart, so this only ever gets null and ignores it.
     */
    public void showPoptart(Poptart poptart) {
    }
}
