package com.appbrain.ads;

import android.util.SparseArray;

import com.appbrain.util.AndroidUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * An AdIdRegistry registers ad listeners with an associated identifier.
 */
public class AdIdRegistry {
    private static final AtomicInteger nextId = new AtomicInteger();
    static final SparseArray listenersById;

    static {
        listenersById = new SparseArray<>();
    }

    /**
     * Register an ad listener and return its associated identifier.
     */
    public static int register(com.appbrain.AdEventListener listener) {
        // A null listener gets -1, which reportEvent ignores.
        if (listener == null) {
            return -1;
        }
        int id = -1;
        // The loop means -1 is never handed out, even after the counter wraps past
        // Integer.MAX_VALUE.
        while (id == -1) {
            id = nextId.incrementAndGet();
        }
        // Registration is posted rather than done here, and the id is returned at once.
        AndroidUtils.post(new RegisterListenerTask(id, listener));
        return id;
    }

    /**
     * Report an event that occurred for the given ad identifier.
     */
    public static void reportEvent(int adId, AdEvent event) {
        if (adId == -1) {
            return;
        }
        AndroidUtils.post(new ReportEventTask(event, adId));
    }
}
