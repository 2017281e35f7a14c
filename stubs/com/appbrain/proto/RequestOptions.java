// Stand-in for the AppBrain SDK's interstitial request options: only handed on, no member of it is used.
package com.appbrain.proto;

public final class RequestOptions {
}
