/*
 * Runs one interstitial through preloading and showing as a state machine. preload() and show()
 * are the synchronized entry points. preloadIfNeeded starts a mediated load, delays it on the
 * main-looper handler while a throttle delay is pending, or finishes a plain preload at once.
 * Callbacks from the current ListenerWrapper move the state on. Any callback from an older wrapper
 * is refused by an identity check. Both throttles are static, so every controller's delays are
 * keyed by the request's throttle key.
 */
package com.appbrain.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.appbrain.util.AndroidUtils;
import com.appbrain.util.ErrorReporter;

public class InterstitialController {

    /**
     * Not final: finishPreload can replace it with a copy carrying extra params. Later throttle
     * lookups use the key of the current request.
     */
    private InterstitialRequest adRequest;
    private final com.appbrain.proto.RequestOptions requestOptions;
    final com.appbrain.AdEventListener outerListener;
    private final boolean mediationEnabled;
    /**
     * Posted to the UI thread whenever show() returns false, and by runCloseCallback.
     */
    final Runnable closeCallback;
    @Nullable
    private Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted with a delay while in PRELOAD_SCHEDULED. setState removes it on every state change,
     * so a pending delayed preload never runs after the state has moved on.
     */
    private final Runnable scheduledPreload = new ScheduledPreloadTask(this);
    private InterstitialState state = InterstitialState.CLOSED;

    /**
     * preloadThrottle records plain preload outcomes and failThrottle records mediated load
     * outcomes. getPreloadDelay waits for the longer of the two.
     */
    private static final RequestThrottle preloadThrottle = new RequestThrottle();
    private static final RequestThrottle failThrottle = new RequestThrottle();

    /**
     * Replaced on every resetAdState. Each callback compares the caller with this field to drop
     * events from an earlier wrapper.
     */
    private com.appbrain.AdEventListener listener;

    private com.appbrain.mediation.MediatedInterstitial mediatedAd;
    /**
     * Stays true after the first preload request. Dismissal uses it to force a new preload when
     * the ad was shown without one.
     */
    private boolean preloadRequested;
    /**
     * Passed to the show policy. It is set to 0 when show() has to preload on the spot.
     */
    private long lastPreloadTime;

    public InterstitialController(InterstitialRequest adRequest, com.appbrain.proto.RequestOptions requestOptions,
                                  com.appbrain.AdEventListener outerListener, Runnable closeCallback,
                                  boolean mediationEnabled) {
        this.adRequest = adRequest;
        this.requestOptions = requestOptions;
        this.closeCallback = closeCallback;
        this.outerListener = outerListener;
        this.mediationEnabled = mediationEnabled;
    }

    /**
     * Static bridges let helper tasks reach the close callback and the private load callbacks.
     */
    static void runCloseCallback(InterstitialController controller) {
        Runnable closeCallback = controller.closeCallback;
        if (closeCallback != null) {
            AndroidUtils.runOnUiThread(closeCallback);
        }
    }

    static boolean notifyLoaded(InterstitialController controller, com.appbrain.AdEventListener listener) {
        return controller.onInterstitialLoaded(listener);
    }

    static boolean notifyFailedToLoad(InterstitialController controller, com.appbrain.AdEventListener listener) {
        return controller.onInterstitialFailedToLoad(listener);
    }

    @AnyThread
    private void preloadIfNeeded() {
        preloadRequested = true;
        switch (state) {
            case PRELOADING:
            case PRELOADED:
            case PRELOAD_SCHEDULED:
            case SHOWING_WITH_PENDING_PRELOAD:
                // already preloading, just ignore
                Log.println(Log.WARN, "AppBrain", "Interstitial already preloaded, ignoring preload");
                return;
            case SHOWING:
            case SHOWING_WITHOUT_PRELOAD:
                // schedule the preload for when the interstitial is closed
                Log.println(Log.INFO, "AppBrain", "Interstitial is showing, preload is scheduled for when interstitial is closed.");
                setState(InterstitialState.SHOWING_WITH_PENDING_PRELOAD);
                return;
            default:
        }
        // Example: a pending 2500 ms delay logs "2.5 sec", enters PRELOAD_SCHEDULED and posts
        // scheduledPreload 2500 ms later.
        long timeLeft = getPreloadDelay();
        if (timeLeft > 0) {
            Log.println(Log.INFO, "AppBrain", "Scheduling preload in " + timeLeft / 1000.0 + " sec.");
            setState(InterstitialState.PRELOAD_SCHEDULED);
            handler.postDelayed(scheduledPreload, timeLeft);
            return;
        }
        lastPreloadTime = System.currentTimeMillis();
        com.appbrain.AdPlacement adSpec = InterstitialRequest.toPlacement(adRequest.getThrottleKey());
        // Mediation stays in PRELOADING until onInterstitialLoaded or onInterstitialFailedToLoad
        // arrives from the new wrapper created by resetAdState.
        if (mediationEnabled && com.appbrain.mediation.MediationConfig.getInstance().isEnabledFor(adSpec)) {
            // Try mediation first
            setState(InterstitialState.PRELOADING);
            resetAdState();
            mediatedAd = com.appbrain.mediation.MediatedInterstitial.create(activity, adSpec, listener);
            mediatedAd.load();
            return;
        }
        // A null extra param leaves the request unchanged.
        finishPreload(null);
    }

    @AnyThread
    private void setState(InterstitialState newState) {
        handler.removeCallbacks(scheduledPreload);
        state = newState;
    }

    @UiThread
    final synchronized void onScheduledPreload() {
        if (state != InterstitialState.PRELOAD_SCHEDULED) {
            ErrorReporter.report("Unexpected state in onScheduledPreload: " + state);
            return;
        }
        setState(InterstitialState.CLOSED);
        preloadIfNeeded();
    }

    /**
     * Returns how many milliseconds to wait before the next preload is allowed.
     */
    private long getPreloadDelay() {
        // Example: a preload delay of 0 and a failure delay of 3000 ms give 3000 ms. A value of 0
        // or less means no wait.
        return Math.max(
            preloadThrottle.getDelay(adRequest.getThrottleKey()),
            failThrottle.getDelay(adRequest.getThrottleKey()));
    }

    @AnyThread
    private boolean isShowing() {
        return state == InterstitialState.SHOWING
            || state == InterstitialState.SHOWING_WITHOUT_PRELOAD
            || state == InterstitialState.SHOWING_WITH_PENDING_PRELOAD;
    }

    // Creates a new listener wrapper and destroys any mediated ad.
    @AnyThread
    private void resetAdState() {
        listener = new ListenerWrapper(this);
        if (mediatedAd != null) {
            mediatedAd.destroy();
            mediatedAd = null;
        }
    }

    /**
     * Finishes a preload without mediation. Returns true if the interstitial is now preloaded.
     */
    @AnyThread
    private boolean finishPreload(String extraParam) {
        // When the policy refuses a preload, the state returns to CLOSED, the failure goes to
        // preloadThrottle and the outer listener is told on the UI thread.
        if (!ShowPolicy.canPreload(requestOptions)) {
            setState(InterstitialState.CLOSED);
            resetAdState();
            preloadThrottle.onFailure(adRequest.getThrottleKey());
            if (outerListener != null) {
                AndroidUtils.runOnUiThread(new NotifyLoadFailedTask(this));
            }
            return false;
        }
        // PRELOADED is set before the listener reset, so the new wrapper's callbacks see the final
        // state.
        setState(InterstitialState.PRELOADED);
        resetAdState();
        // Appends extraParam to existing params with "&": "a=1" plus "not_preloaded" gives
        // "a=1&not_preloaded". Later throttle calls use the new request's key.
        if (!TextUtils.isEmpty(extraParam)) {
            String newParams = !TextUtils.isEmpty(adRequest.getExtraParams())
                ? adRequest.getExtraParams() + "&" + extraParam : extraParam;
            adRequest = new InterstitialRequest(adRequest, newParams);
        }
        // The success is recorded under the current request's key, which may be the one just
        // rebuilt.
        preloadThrottle.onSuccess(adRequest.getThrottleKey());
        if (outerListener != null) {
            AndroidUtils.runOnUiThread(new NotifyLoadedTask(this));
        }
        return true;
    }

    @UiThread
    final synchronized boolean onInterstitialDismissed(com.appbrain.AdEventListener listener) {
        // Returns false for a stale wrapper, so the caller can tell the event was not taken.
        if (listener != this.listener) {
            return false;
        }
        if (!isShowing()) {
            ErrorReporter.report("Unexpected state in onInterstitialDismissed: " + state);
            return false;
        }
        // Saved because setState overwrites state, and the previous state decides whether a
        // preload follows the close.
        InterstitialState previousState = state;
        setState(InterstitialState.CLOSED);
        if (previousState == InterstitialState.SHOWING_WITH_PENDING_PRELOAD) {
            preloadIfNeeded();
        } else if (previousState == InterstitialState.SHOWING_WITHOUT_PRELOAD && preloadRequested) {
            Log.println(Log.WARN, "AppBrain",
                "Preloaded InterstitialBuilder is being reused unpreloaded, "
                    + "forcing preload now.");
            preloadIfNeeded();
        }
        return true;
    }

    @UiThread
    final synchronized boolean onInterstitialClick(com.appbrain.AdEventListener listener) {
        if (listener != this.listener) {
            return false;
        }
        if (!isShowing()) {
            ErrorReporter.report("Unexpected state in onInterstitialClick: " + state);
            return false;
        }
        return true;
    }

    @UiThread
    final synchronized boolean onInterstitialPresented(com.appbrain.AdEventListener listener) {
        if (listener != this.listener) {
            return false;
        }
        if (!isShowing()) {
            ErrorReporter.report("Unexpected state in onInterstitialPresented: " + state);
            return false;
        }
        return true;
    }

    @UiThread
    private synchronized boolean onInterstitialLoaded(com.appbrain.AdEventListener listener) {
        if (listener != this.listener) {
            return false;
        }
        if (state != InterstitialState.PRELOADING) {
            ErrorReporter.report("Unexpected state in onInterstitialLoaded: " + state);
            return false;
        }
        if (mediatedAd == null) {
            ErrorReporter.report("wrappedListener.onAdLoaded() should only be called when mediating");
        }
        failThrottle.onSuccess(adRequest.getThrottleKey());
        setState(InterstitialState.PRELOADED);
        return true;
    }

    @UiThread
    private synchronized boolean onInterstitialFailedToLoad(com.appbrain.AdEventListener listener) {
        if (listener != this.listener) {
            return false;
        }
        // This can call onInterstitialDismissed directly because Java monitors are reentrant and
        // this thread already holds the lock.
        if (isShowing()) {
            // If an error occurs while an interstitial is showing, we treat it as a dismissal.
            Log.println(Log.WARN, "AppBrain", "Interstitial loading error while showing");
            return onInterstitialDismissed(listener);
        }
        if (state != InterstitialState.PRELOADING) {
            ErrorReporter.report("Unexpected state in onInterstitialFailedToLoad: " + state);
            return false;
        }
        if (mediatedAd == null) {
            ErrorReporter.report("wrappedListener.onAdFailedToLoad() should only be called when mediating");
        }
        // The failure feeds failThrottle, so the next preload or show waits for its delay.
        failThrottle.onFailure(adRequest.getThrottleKey());
        setState(InterstitialState.CLOSED);
        return true;
    }

    @AnyThread
    public final synchronized boolean show(Context context,
                                           com.appbrain.proto.RequestOptions requestOptions, double probability,
                                           com.appbrain.proto.ClientFeatures clientFeatures) {
        updateActivity(context);
        boolean result = showInternal(requestOptions, probability, clientFeatures);
        if (!result && closeCallback != null) {
            AndroidUtils.runOnUiThread(closeCallback);
        }
        return result;
    }

    // Must be called while holding the lock.
    // Returns true if the interstitial will be displayed.
    @AnyThread
    private boolean showInternal(com.appbrain.proto.RequestOptions requestOptions, double probability,
                                 com.appbrain.proto.ClientFeatures clientFeatures) {
        // Checks run in order: preloading or scheduled, already showing, throttle delay, then a
        // preload on demand if none is ready.
        if (state == InterstitialState.PRELOADING || state == InterstitialState.PRELOAD_SCHEDULED) {
            Log.println(Log.INFO, "AppBrain", "Interstitial is still preloading.");
            return false;
        }
        if (isShowing()) {
            Log.println(Log.INFO, "AppBrain", "Interstitial is already showing.");
            return false;
        }
        long delay = getPreloadDelay();
        if (delay > 0) {
            Log.println(Log.INFO, "AppBrain", "Interstitial will be ready again in "
                + delay / 1000.0 + " sec.");
            return false;
        }
        boolean preloaded = state == InterstitialState.PRELOADED;
        if (!preloaded) {
            Log.println(Log.INFO, "AppBrain", "Interstitial is not yet preloaded."
                + " Preloading now.");
            // Resetting lastPreloadTime tells the show policy that no earlier preload happened.
            // The "not_preloaded" param is added to the request.
            lastPreloadTime = 0;
            if (!finishPreload("not_preloaded")) {
                    /* The ad cannot be shown. The state has already been reset in
                    finishPreload(). */
                return false;
            }
        }

        if (listener == null) {
            ErrorReporter.report("Wrapped listener should always be initialized");
        }
        boolean canShowAd;
        // With an active mediation the ad is always shown.
        if (mediatedAd != null) {
            canShowAd = true;
        } else {
            // Without mediation, the default policy decides from the request options and the
            // preload time.
            canShowAd = ShowPolicies.DEFAULT.canShow(requestOptions, lastPreloadTime);
        }

        if (!canShowAd) {
            return false;
        }
        // SHOWING_WITHOUT_PRELOAD makes dismissal start a preload when preload() had been
        // requested before.
        setState(preloaded ? InterstitialState.SHOWING : InterstitialState.SHOWING_WITHOUT_PRELOAD);
        // Fields are copied into locals under the lock, so the UI task uses this moment's values
        // even if the controller changes before it runs.
        Activity activity = this.activity;
        // Uses this call's requestOptions argument, not the field: any non-null argument makes the
        // ad a test ad.
        boolean testAd = requestOptions != null;
        InterstitialRequest adRequest = this.adRequest;
        com.appbrain.AdEventListener listener = this.listener;
        com.appbrain.mediation.MediatedInterstitial mediatedAd = this.mediatedAd;
        AndroidUtils.runOnUiThread(new ShowInterstitialTask(
            activity, testAd, adRequest, listener, mediatedAd, probability, clientFeatures));
        return true;
    }

    @AnyThread
    public final synchronized void preload(Context context) {
        updateActivity(context);
        preloadIfNeeded();
    }

    @AnyThread
    private void updateActivity(Context context) {
        final Activity current = AndroidUtils.getActivity(context);
        // A first call, or the same activity again, passes. A different activity is reported, but
        // it still replaces the stored one.
        final boolean validated = this.activity == null || this.activity == current;
        if (!validated) {
            ErrorReporter.report("InterstitialBuilder used with multiple activities");
        }
        this.activity = current;
    }
}
