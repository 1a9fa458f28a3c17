/*
 * Manages loading of an AdMob rewarded ad on behalf of AdManager, keeping at most one loaded ad in
 * rewardedAd. loadAd resets the retry scheduler and calls loadRewardedAd, which checks a chain of
 * guards (ad unit config and id, no held ad, no request in flight, app in foreground, load policy,
 * held activity) before calling RewardedAd.load. Results arrive through
 * AdmobRewardedAdLoadCallback, which writes rewardedAd and loading directly on this object and
 * schedules retries.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.core2.ThLogger;
import init.InitAdLoadPolicy;
import app.tasks.ActivityHolder;
import app.tasks.AdType;
import app.tasks.AdUnitConfig;
import app.tasks.RetryAdManager;

import com.adtiny.core.AdEventHub;
import com.adtiny.core.AdManager;
import com.adtiny.core.AdsAppStateController;
import com.alsato.boost.application.MainApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class AdmobRewardedAdProvider implements AdManager.RewardedAdProvider {

    public static final ThLogger logger = new ThLogger("AdmobRewardedAdProvider");

    public final Context appContext;
    /**
     * Holds the AdEventListener list that the load callback notifies after each successful load.
     */
    public final AdEventHub callbackHolder;
    public final AdManager adController;
    @NonNull
    public final RetryAdManager retryScheduler;

    /**
     * Written by AdmobRewardedAdLoadCallback; while it is non-null, both loadRewardedAd and
     * resumeLoadAd skip loading.
     */
    public RewardedAd rewardedAd;
    /**
     * Set here just before RewardedAd.load and cleared only by the load callback, on success or
     * failure.
     */
    public boolean loading = false;

    public AdmobRewardedAdProvider(MainApplication application, AdEventHub callbackHolder) {
        this.appContext = application.getApplicationContext();
        this.callbackHolder = callbackHolder;

        adController = AdManager.getInstance();

        retryScheduler = new RetryAdManager();
    }

    @Override
    public void pauseLoadAd() {
        logger.logDebugText("==> pauseLoadAd");
        retryScheduler.reset();
    }

    @Override
    public void resumeLoadAd() {
        logger.logDebugText("==> resumeLoadAd");
        // A load starts only when no ad is held; a request already in flight is still caught by
        // the loading guard.
        if (rewardedAd == null) {
            loadAd();
        } else {
            logger.logDebugText("mRewardedAd exists, skip this time resumeLoadAd");
        }
    }

    @Override
    public void loadAd() {
        // A caller-started load resets the retry scheduler; retries from the callback call
        // loadRewardedAd directly and bypass this reset.
        retryScheduler.reset();
        loadRewardedAd();
    }

    public void loadRewardedAd() {
        logger.logDebugText("==> doLoadAd, retriedTimes: " + retryScheduler.retriedTimes);

        AdUnitConfig adUnit = adController.adUnitConfig;
        if (adUnit == null) {
            return;
        }

        String adUnitId = null;

        // A null or empty ad unit id stops the load before any of the later guards run.
        if (TextUtils.isEmpty(adUnitId)) {
            logger.logDebugText("RewardedAdUnitId is empty, do not load");
            return;
        }

        if (rewardedAd != null) {
            logger.logDebugText("Skip loading, already loaded");
            return;
        }

        if (loading) {
            logger.logDebugText("Skip loading, already loading");
            return;
        }

        if (!AdsAppStateController.isAppForeground()) {
            logger.logDebugText("Skip loading, not foreground");
            return;
        }

        // The policy is cast to InitAdLoadPolicy, so a policy of any other type would throw
        // ClassCastException here.
        if (!((InitAdLoadPolicy) adController.adLoadPolicy).canLoad(AdType.RewardedVideo)) {
            logger.logDebugText("Skip loading, should not load");
            return;
        }

        Activity activity = ActivityHolder.getInstance().activity;
        if (activity == null) {
            logger.logDebugText("HeldActivity is empty, do not load");
            return;
        }

        loading = true;
        // Each request gets its own callback instance bound to this provider, and that callback is
        // the only place that clears loading.
        RewardedAd.load(activity, adUnitId, new AdRequest.Builder().build(), new AdmobRewardedAdLoadCallback(this));
    }
}
