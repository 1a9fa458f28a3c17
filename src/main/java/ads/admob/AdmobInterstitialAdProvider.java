/*
 * Loads and shows one AdMob interstitial at a time for the shared AdManager. loadAd resets the
 * retry state and calls doLoadAd. doLoadAd passes a chain of guards (an ad unit is configured, no
 * ad is loaded or loading, the app is in the foreground, the load policy allows it, an activity is
 * held) before it requests an ad. A failed load hands doLoadAd back to RetryAdManager. A loaded ad
 * waits in interstitialAd until showAd checks the show policy, attaches paid-event and full-screen
 * callbacks, and shows it. Dismissal or a failed show clears the field and starts the next load,
 * so interstitialAd and isLoading together allow at most one request in flight.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tasks.ActivityHolder;
import app.tasks.AdType;
import app.tasks.AdUnitConfig;
import app.tasks.RetryAdManager;
import init.InitAdLoadPolicy;
import app.core2.ThLogger;

import com.adtiny.core.AdEventHub;
import com.adtiny.core.AdManager;
import com.adtiny.core.AdsAppStateController;
import com.alsato.boost.application.MainApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

public final class AdmobInterstitialAdProvider implements AdManager.InterstitialProvider {

    public static final ThLogger logger = new ThLogger("AdmobInterstitialAdProvider");

    public final AdManager adManager;
    public final Context context;
    public final AdEventHub listeners;

    @NonNull
    public final RetryAdManager retryScheduler;
    /**
     * The ad waiting to be shown, or null when none is ready. isLoaded reads only this field.
     */
    public InterstitialAd interstitialAd;
    /**
     * True from the load request until either load callback runs. It makes overlapping doLoadAd
     * calls return early.
     */
    public boolean isLoading = false;

    public AdmobInterstitialAdProvider(MainApplication application, AdEventHub listeners) {
        this.context = application.getApplicationContext();
        this.listeners = listeners;
        this.adManager = AdManager.getInstance();

        retryScheduler = new RetryAdManager();
    }

    @Override
    public void loadAd() {
        // Resetting first makes an explicit load start a fresh retry sequence instead of
        // continuing the count from earlier failures.
        retryScheduler.reset();
        doLoadAd();
    }

    @Override
    public void pauseLoadAd() {
        logger.logDebugText("==> pauseLoadAd");
        // Only the retry state is cleared. A request that is already in flight still completes and
        // sets the fields.
        retryScheduler.reset();
    }

    @Override
    public void resumeLoadAd() {
        logger.logDebugText("==> resumeLoadAd");
        // Reloads only when nothing is held. If a request is still pending, doLoadAd's isLoading
        // guard skips it.
        if (interstitialAd == null) {
            loadAd();
        }
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null;
    }

    public void doLoadAd() {
        logger.logDebugText("==> doLoadAd, retriedTimes: " + retryScheduler.retriedTimes);

        AdUnitConfig adUnitConfig = adManager.adUnitConfig;
        // Without a config nothing is requested and no retry is scheduled, so a later loadAd or
        // resumeLoadAd call must start loading.
        if (adUnitConfig == null) {
            return;
        }
        String adUnitId = adUnitConfig.interstitialAdUnitId;

        if (TextUtils.isEmpty(adUnitId)) {
            logger.logDebugText("InterstitialAdUnitId is empty, do not load");
            return;
        }

        if (isLoaded()) {
            // Interstitial Ad already loaded
            logger.logDebugText("Skip loading, already loaded");
            return;
        }

        if (isLoading) {
            // Already loading
            logger.logDebugText("Skip loading, already loading");
            return;
        }

        // A load skipped here is not retried. resumeLoadAd is what restarts it when no ad is held.
        if (!AdsAppStateController.isAppForeground()) {
            // Not in foreground
            logger.logDebugText("Skip loading, not foreground");
            return;
        }

        // The policy must be an InitAdLoadPolicy; any other type throws ClassCastException here
        // and in showAd.
        if (!((InitAdLoadPolicy) adManager.adLoadPolicy).canLoad(AdType.Interstitial)) {
            logger.logDebugText("Skip loading, should not load");
            return;
        }

        Activity activity = ActivityHolder.getInstance().activity;
        if (activity == null) {
            logger.logDebugText("HeldActivity is empty, do not load");
            return;
        }

        // Set before the asynchronous call so that calls made while the request is pending are
        // skipped. Both callbacks clear it.
        isLoading = true;
        InterstitialAd.load(activity,
                adUnitId,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        logger.logDebugText("==> onAdLoaded");

                        interstitialAd = ad;
                        // A success clears the retry count, so a later failure starts over from
                        // the first retry.
                        retryScheduler.reset();
                        isLoading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        logger.logError("==> onAdFailedToLoad, errorCode: " + loadAdError.getCode()
                                + ", msg: " + loadAdError.getMessage() + ", retried: " + retryScheduler.retriedTimes, null);
                        interstitialAd = null;
                        isLoading = false;

                        // The retry runs the whole doLoadAd again, so every guard is re-checked.
                        // For example, if the app went to the background in the meantime, the
                        // retry simply returns.
                        retryScheduler.scheduleRetry(() -> doLoadAd());
                    }
                });
    }

    @Override
    public void showAd(@NonNull Activity activity, @NonNull final String placementId, @Nullable final AdManager.ShowCallback callback) {
        // The policy is checked before readiness. Either refusal reports onAdFailedToShow and
        // leaves any loaded ad in place.
        if (!((InitAdLoadPolicy) adManager.adLoadPolicy).canShow(AdType.Interstitial, placementId)) {
            logger.logDebugText("Skip showAd, should not show");

            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return;
        }

        if (!isLoaded()) {
            logger.logError("Interstitial Ad is not ready, fail to to show", null);

            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return;
        }
        // The local copy lets the callbacks be attached to this exact ad. Inside them, the field
        // itself is cleared through the outer-class reference.
        InterstitialAd interstitialAd = this.interstitialAd;
        // The paid-event listener is attached on each show, so revenue is tagged with the
        // placement of this show.
        interstitialAd.setOnPaidEventListener(new AdmobPaidEventListener(this, interstitialAd, placementId, 1));
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                logger.logDebugText("The ad failed to show, errorCode: " + adError.getCode() + ", msg: " + adError.getMessage());

                if (callback != null) {
                    callback.onAdFailedToShow();
                }

                // Clearing the field lets doLoadAd's isLoaded guard pass so that a replacement is
                // requested. Listeners are not told about a failed show.
                AdmobInterstitialAdProvider.this.interstitialAd = null;

                doLoadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                logger.logDebugText("The ad was shown.");

                if (callback != null) {
                    callback.onAdShowed();
                }

                ArrayList<AdManager.AdEventListener> uberListeners = listeners.listeners;
                if (!uberListeners.isEmpty()) {
                    for (AdManager.AdEventListener uberListener : uberListeners) {
                        uberListener.onInterstitialAdShowed(placementId);
                    }
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                logger.logDebugText("The ad was dismissed.");

                if (callback != null) {
                    callback.onAdClosed();
                }

                // Clearing happens before the reload; otherwise doLoadAd would return at the
                // already-loaded check and no next ad would be fetched.
                AdmobInterstitialAdProvider.this.interstitialAd = null;
                ArrayList<AdManager.AdEventListener> uberListeners = listeners.listeners;
                if (!uberListeners.isEmpty()) {
                    for (AdManager.AdEventListener uberListener : uberListeners) {
                        uberListener.onInterstitialAdClosed(placementId);
                    }
                }

                doLoadAd();
            }
        });
        // Showing comes last so that both listeners are in place before any full-screen or paid
        // event can fire.
        interstitialAd.show(activity);
    }
}
