// Stand-in for the AppBrain SDK's config sync request builder.
package com.appbrain.proto;

public final class SyncRequestBuilder {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public SyncRequest build() {
        return new SyncRequest(enabled);
    }
}
