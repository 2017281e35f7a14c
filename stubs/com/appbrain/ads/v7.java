// Stand-in for the AppBrain SDK's state: a(Activity) initialises it once and preloads the shared
// exit interstitial; b() says whether that was done.
package com.appbrain.ads;

import android.app.Activity;

public final class v7 {
    private static final v7 instance = new v7();
    private boolean initialised;

    public static v7 f() {
        return instance;
    }

    public boolean b() {
        return initialised;
    }

    public void a(Activity activity) {
        if (!initialised) {
            initialised = true;
            k6.a().preload(activity);
        }
    }
}
