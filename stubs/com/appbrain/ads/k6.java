// Stand-in for the AppBrain SDK's holder of the shared exit interstitial that a_2.a preloads.
package com.appbrain.ads;

public final class k6 {
    private static final t3 shared = new t3();

    public static t3 a() {
        return shared;
    }
}
