// Stand-in for the AppBrain SDK's task that runs an interstitial's scheduled preload.
package com.appbrain.ads;

final class ScheduledPreloadTask implements Runnable {
    private final InterstitialController controller;

    ScheduledPreloadTask(InterstitialController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.onScheduledPreload();
    }
}
