// Stand-in for the AppBrain SDK's request throttle: after n failures in a row on a key, the next
// request waits 2^(n-1) seconds from the last failure; a success clears the key.
package com.appbrain.ads;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

final class RequestThrottle {
    // key -> {failures in a row, uptime of the last one}
    private final Map<String, long[]> failures = new HashMap<>();

    synchronized void onFailure(String key) {
        long[] last = failures.get(key);
        failures.put(key, new long[] {last == null ? 1 : last[0] + 1, SystemClock.uptimeMillis()});
    }

    synchronized void onSuccess(String key) {
        failures.remove(key);
    }

    /**
     * Milliseconds left before the next request on key may run; zero or less means now.
     */
    synchronized long getDelay(String key) {
        long[] last = failures.get(key);
        return last == null ? 0 : last[1] + (1000L << (last[0] - 1)) - SystemClock.uptimeMillis();
    }
}
