// Stand-in for the AppBrain SDK's click handler: opens the click's URL with ACTION_VIEW.
package com.appbrain.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

final class ClickHandler {
    static void handleClick(Activity activity, String url, AdClickParams params) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
