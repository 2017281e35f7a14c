/*
 * Callback interface for an ad being loaded, failing or closing.
 */
package com.appbrain.ads;

public interface AdLifecycleListener {
    void onLoaded();

    void onFailed();

    void onClosed();
}
