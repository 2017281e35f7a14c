// Stand-in for the AppBrain SDK's click tracker: there is no server, so it logs what it would send.
package com.appbrain.ads;

import android.util.Log;

final class ClickTracker {
    private static final ClickTracker instance = new ClickTracker();

    static ClickTracker getInstance() {
        return instance;
    }

    void trackClick(String adId, String trackingId, String packageName) {
        Log.i("AppBrain", "Would track click on ad " + adId + " (" + trackingId + ", " + packageName + ")");
    }
}
