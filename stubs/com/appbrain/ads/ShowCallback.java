// Stand-in for the AppBrain SDK's callback of a launched ad.
package com.appbrain.ads;

interface ShowCallback {
    void onPresented();

    void onClosed();
}
