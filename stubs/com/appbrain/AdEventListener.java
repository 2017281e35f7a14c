// Stand-in for the AppBrain SDK's ad event listener: the lifecycle callbacks plus presented and click.
package com.appbrain;

import com.appbrain.ads.AdLifecycleListener;

public interface AdEventListener extends AdLifecycleListener {
    void onPresented();

    void onClick();
}
