// Stand-in for Google's analytics library (HitBuilders): a builder collects a hit's parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder {
        private final Map<String, String> params = new HashMap<>();

        public HitBuilder set(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * Returns the live map, not a copy as Google Analytics does.
         */
        public Map<String, String> build() {
            return params;
        }
    }

    public static class EventBuilder extends HitBuilder {
        public EventBuilder() {
            set("&t", "event");
        }
    }
}
