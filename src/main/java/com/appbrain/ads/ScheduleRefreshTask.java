/*
 * Runnable that sends a configuration sync request with the enabled flag on, then schedules the
 * next refresh for its ConfigSync owner.
 */
package com.appbrain.ads;

import com.appbrain.proto.SyncRequestBuilder;

final class ScheduleRefreshTask implements Runnable {
    final ConfigSync owner;
    final boolean enabled;
    final long delayMillis;

    ScheduleRefreshTask(ConfigSync owner) {
        this.owner = owner;
        enabled = true;
        delayMillis = 10000L;
    }

    @Override
    public final void run() {
        SyncRequestBuilder builder = ConfigSync.newSyncRequest();
        builder.setEnabled(enabled);
        ConfigSync.send(builder.build());
        // The delay is fixed at 10000 ms, so each run queues the next one 10 seconds later.
        ConfigSync.scheduleRefresh(owner, delayMillis);
    }
}
