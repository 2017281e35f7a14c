// Stand-in for the AppBrain SDK's Android helpers: posting to the main looper, finding a Context's Activity.
package com.appbrain.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

public final class AndroidUtils {
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void runOnUiThread(Runnable task) {
        post(task);
    }

    public static Activity getActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
