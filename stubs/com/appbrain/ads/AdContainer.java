// Stand-in for the AppBrain SDK's ad container: the view holder that an ad click is reported to.
package com.appbrain.ads;

import android.app.Activity;

interface AdContainer {
    Activity getActivity();

    int getListenerId();

    void onClicked();
}
