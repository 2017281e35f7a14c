// Stand-in for the AppBrain SDK's config sync: there is no server, so it logs what it would send
// and schedules the next ScheduleRefreshTask.
package com.appbrain.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appbrain.proto.SyncRequest;
import com.appbrain.proto.SyncRequestBuilder;

final class ConfigSync {
    static SyncRequestBuilder newSyncRequest() {
        return new SyncRequestBuilder();
    }

    static void send(SyncRequest request) {
        Log.i("AppBrain", "Would send " + request);
    }

    static void scheduleRefresh(ConfigSync owner, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new ScheduleRefreshTask(owner), delayMillis);
    }
}
