// Stand-in for the AppBrain SDK's task that registers an ad listener under its id.
package com.appbrain.ads;

import com.appbrain.AdEventListener;

final class RegisterListenerTask implements Runnable {
    private final int id;
    private final AdEventListener listener;

    RegisterListenerTask(int id, AdEventListener listener) {
        this.id = id;
        this.listener = listener;
    }

    @Override
    public void run() {
        AdIdRegistry.listenersById.put(id, listener);
    }
}
