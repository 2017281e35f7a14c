// Stand-in for Google's analytics library (g, the hit builder): collects a hit's parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class g {
    private final Map<String, String> params = new HashMap<>();

    public void a(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> a() {
        return params;
    }
}
