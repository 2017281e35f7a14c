// Stand-in for the AppBrain SDK's task that tells an interstitial's outer listener it loaded.
package com.appbrain.ads;

final class NotifyLoadedTask implements Runnable {
    private final InterstitialController controller;

    NotifyLoadedTask(InterstitialController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.outerListener.onLoaded();
    }
}
