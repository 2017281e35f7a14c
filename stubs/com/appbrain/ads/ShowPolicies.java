// Stand-in for the AppBrain SDK's show policies: the default one.
package com.appbrain.ads;

final class ShowPolicies {
    static final ShowPolicy DEFAULT = new ShowPolicy();
}
