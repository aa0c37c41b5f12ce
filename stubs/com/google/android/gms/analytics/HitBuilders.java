// A stand-in for the analytics service's hit builders: a hit holds nothing, as none is sent.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
