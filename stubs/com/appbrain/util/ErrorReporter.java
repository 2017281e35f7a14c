// Stand-in for the AppBrain SDK's error reporter: there is no server, so errors go to the log.
package com.appbrain.util;

import android.util.Log;

public final class ErrorReporter {
    public static void report(String message) {
        Log.e("AppBrain", message);
    }
}
