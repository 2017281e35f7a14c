// Stand-in for the AppBrain SDK's interstitial listener wrapper: passes each callback to its
// controller and, when the controller takes it, on to the controller's outer listener.
package com.appbrain.ads;

import com.appbrain.AdEventListener;

final class ListenerWrapper implements AdEventListener {
    private final InterstitialController controller;

    ListenerWrapper(InterstitialController controller) {
        this.controller = controller;
    }

    @Override
    public void onLoaded() {
        if (InterstitialController.notifyLoaded(controller, this) && controller.outerListener != null) {
            controller.outerListener.onLoaded();
        }
    }

    @Override
    public void onFailed() {
        if (InterstitialController.notifyFailedToLoad(controller, this) && controller.outerListener != null) {
            controller.outerListener.onFailed();
        }
    }

    @Override
    public void onPresented() {
        if (controller.onInterstitialPresented(this) && controller.outerListener != null) {
            controller.outerListener.onPresented();
        }
    }

    @Override
    public void onClick() {
        if (controller.onInterstitialClick(this) && controller.outerListener != null) {
            controller.outerListener.onClick();
        }
    }

    @Override
    public void onClosed() {
        if (controller.onInterstitialDismissed(this)) {
            InterstitialController.runCloseCallback(controller);
            if (controller.outerListener != null) {
                controller.outerListener.onClosed();
            }
        }
    }
}
