// Stand-in for the AppBrain SDK's task that brings an ad event to the listener registered for its id.
package com.appbrain.ads;

import com.appbrain.AdEventListener;

final class ReportEventTask implements Runnable {
    private final AdEvent event;
    private final int adId;

    ReportEventTask(AdEvent event, int adId) {
        this.event = event;
        this.adId = adId;
    }

    @Override
    public void run() {
        AdEventListener listener = (AdEventListener) AdIdRegistry.listenersById.get(adId);
        switch (event) {
            case CREATED:
                listener.onLoaded();
                break;
            case CREATION_FAILED:
                listener.onFailed();
                break;
            case DISMISSED:
                listener.onClosed();
                break;
            case AD_CLICKED:
                listener.onClick();
                break;
        }
    }
}
