// Stand-in for Google's analytics library (Tracker): send logs the hit with its parameters, as there is no server.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();

    public void enableExceptionReporting(boolean on) {
    }

    public void enableAdvertisingIdCollection(boolean on) {
    }

    public void enableAutoActivityTracking(boolean on) {
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    public void setSessionTimeout(long seconds) {
    }

    /**
     * Only logs, unlike Google's Tracker, which queues the hit for dispatch.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(params);
        all.putAll(hit);
        Log.i("GoogleAnalytics", "hit " + all);
    }
}
