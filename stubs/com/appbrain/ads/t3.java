// Stand-in for the AppBrain SDK's exit interstitial: a(Activity) shows it through its own
// InterstitialController, which preloads first when it must.
package com.appbrain.ads;

import android.app.Activity;

public final class t3 {
    private final InterstitialController controller =
            new InterstitialController(new InterstitialRequest("exit", null), null, null, null, true);

    public void a(Activity activity) {
        controller.show(activity, null, 1.0, null);
    }

    void preload(Activity activity) {
        controller.preload(activity);
    }
}
