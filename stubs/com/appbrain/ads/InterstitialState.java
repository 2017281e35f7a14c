// Stand-in for the AppBrain SDK's interstitial states, as InterstitialController names them.
package com.appbrain.ads;

enum InterstitialState {
    CLOSED,
    PRELOAD_SCHEDULED,
    PRELOADING,
    PRELOADED,
    SHOWING,
    SHOWING_WITHOUT_PRELOAD,
    SHOWING_WITH_PENDING_PRELOAD
}
