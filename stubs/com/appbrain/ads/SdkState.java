// Stand-in for the AppBrain SDK's state: init(Activity) initialises it once and preloads the
// shared exit interstitial; isInitialized() says whether that was done.
package com.appbrain.ads;

import android.app.Activity;

public final class SdkState {
    private static final SdkState instance = new SdkState();
    private boolean initialised;

    public static SdkState getInstance() {
        return instance;
    }

    public boolean isInitialized() {
        return initialised;
    }

    public void init(Activity activity) {
        if (!initialised) {
            initialised = true;
            SharedExitInterstitial.get().preload(activity);
        }
    }
}
