// Stand-in for the AppBrain SDK's ad view callback: ties a view to its factory and key.
package com.appbrain.ads;

final class AdViewCallback {
    final AdViewFactory factory;
    final String key;

    AdViewCallback(AdViewFactory factory, String key) {
        this.factory = factory;
        this.key = key;
    }
}
