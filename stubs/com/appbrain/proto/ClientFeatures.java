// Stand-in for the AppBrain SDK's client features message: only handed on, no member of it is used.
package com.appbrain.proto;

public final class ClientFeatures {
}
