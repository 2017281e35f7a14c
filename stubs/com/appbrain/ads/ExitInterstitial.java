// Stand-in for the AppBrain SDK's exit interstitial: show(Activity) shows it through its own
// InterstitialController, which preloads first when it must.
package com.appbrain.ads;

import android.app.Activity;

public final class ExitInterstitial {
    private final InterstitialController controller =
            new InterstitialController(new InterstitialRequest("exit", null), null, null, null, true);

    public void show(Activity activity) {
        controller.show(activity, null, 1.0, null);
    }

    void preload(Activity activity) {
        controller.preload(activity);
    }
}
