// Stand-in for the AppBrain SDK's ad placement: only handed on, no member of it is used.
package com.appbrain;

public final class AdPlacement {
}
