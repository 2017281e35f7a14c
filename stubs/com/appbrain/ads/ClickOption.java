// Stand-in for the AppBrain SDK's click options: option n is bit n-1 of an ad's flags.
package com.appbrain.ads;

final class ClickOption {
    static final int BROWSER = 1;
    static final int IN_APP = 2;
}
