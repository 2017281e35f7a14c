// Stand-in for the AppBrain SDK's holder of the shared exit interstitial that AppBrain.init preloads.
package com.appbrain.ads;

public final class SharedExitInterstitial {
    private static final ExitInterstitial shared = new ExitInterstitial();

    public static ExitInterstitial get() {
        return shared;
    }
}
