// Stand-in for the AppBrain SDK's mediation config: there is no mediation network, so none is enabled.
package com.appbrain.mediation;

import com.appbrain.AdPlacement;

public final class MediationConfig {
    private static final MediationConfig instance = new MediationConfig();

    public static MediationConfig getInstance() {
        return instance;
    }

    public boolean isEnabledFor(AdPlacement placement) {
        return false;
    }
}
