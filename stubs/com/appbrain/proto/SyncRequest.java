// Stand-in for the AppBrain SDK's config sync request message.
package com.appbrain.proto;

public final class SyncRequest {
    private final boolean enabled;

    SyncRequest(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "SyncRequest(enabled=" + enabled + ")";
    }
}
