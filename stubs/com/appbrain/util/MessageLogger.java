// Stand-in for the AppBrain SDK's message logger: writes to the log.
package com.appbrain.util;

import android.util.Log;

public final class MessageLogger {
    public static void log(String message) {
        Log.i("AppBrain", message);
    }
}
