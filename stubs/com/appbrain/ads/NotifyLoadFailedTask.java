// Stand-in for the AppBrain SDK's task that tells an interstitial's outer listener its load failed.
package com.appbrain.ads;

final class NotifyLoadFailedTask implements Runnable {
    private final InterstitialController controller;

    NotifyLoadFailedTask(InterstitialController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.outerListener.onFailed();
    }
}
