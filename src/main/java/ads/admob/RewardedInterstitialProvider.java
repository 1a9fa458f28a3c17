/*
 * Owns at most one loaded rewarded interstitial ad and decides when a load may be requested.
 * loadAd resets the retry state and then calls loadRewardedAd, which checks a series of guards
 * before asking the ads SDK to load with a RewardedAdLoadCallback2. That callback writes the
 * result into rewardedAd and loading, and on failure schedules a retry that calls loadRewardedAd
 * again without resetting. resumeLoadAd starts a fresh load only while no ad is held, and
 * pauseLoadAd only resets the retry controller.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import init.InitAdLoadPolicy;
import app.core2.ThLogger;
import app.tasks.ActivityHolder;
import app.tasks.AdType;
import app.tasks.RetryAdManager;

import com.adtiny.core.AdEventHub;
import com.adtiny.core.AdManager;
import com.adtiny.core.AdsAppStateController;
import com.alsato.boost.application.MainApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

public final class RewardedInterstitialProvider implements AdManager.RewardedInterstitialAdProvider {
    public static final ThLogger LOG = new ThLogger("AdmobRewardedInterstitialAdProvider");
    /**
     * Registry whose listeners are notified by RewardedAdLoadCallback2 once an ad loads.
     */
    public final AdEventHub adListener;
    public final AdManager adsManager;
    public final Context context;
    /**
     * True only while a load request is in flight; set just before the SDK load call and cleared
     * by the load callback in both outcomes.
     */
    public boolean loading = false;

    @NonNull
    public final RetryAdManager retryController;
    /**
     * Non-null while a loaded ad is held; the callback clears it on failure, and loadRewardedAd
     * declines to load while it is set.
     */
    public RewardedInterstitialAd rewardedAd;

    public RewardedInterstitialProvider(MainApplication mainApplication, AdEventHub adListenerRegistry) {
        this.context = mainApplication.getApplicationContext();
        this.adListener = adListenerRegistry;
        this.adsManager = AdManager.getInstance();
        this.retryController = new RetryAdManager();
    }

    @Override // com.adtiny.core.AdManager.RewardedInterstitialAdProvider
    public final void pauseLoadAd() {
        LOG.logDebugText("==> pauseLoadAd");
        // Only the retry state is reset here; a request already in flight and a held ad are left
        // as they are.
        this.retryController.reset();
    }

    @Override // com.adtiny.core.AdManager.RewardedInterstitialAdProvider
    public final void resumeLoadAd() {
        ThLogger thLogger = LOG;
        thLogger.logDebugText("==> resumeLoadAd");
        // A held ad makes resume a no-op; otherwise loadAd also resets the retry counter before
        // loading.
        if (this.rewardedAd == null) {
            loadAd();
        } else {
            thLogger.logDebugText("mRewardedInterstitialAd exists, skip this time resumeLoadAd");
        }
    }

    public final void loadRewardedAd() {
        ThLogger thLogger = LOG;
        RetryAdManager retryAdManager = this.retryController;
        // retriedTimes is logged so successive retry attempts can be told apart in the log.
        thLogger.logDebugText("==> doLoadAd, retriedTimes: " + retryAdManager.retriedTimes);
        // Without an ad unit configuration in AdManager, nothing is loaded and nothing is logged.
        if (this.adsManager.adUnitConfig == null) {
            return;
        }
        if (TextUtils.isEmpty(null)) {
            thLogger.logDebugText("RewardedInterstitialAdUnitId is empty, do not load");
            return;
        }
        // Guard order matters: an existing ad or in-flight request stops a duplicate load before
        // app state or policy are consulted.
        if (this.rewardedAd != null) {
            thLogger.logDebugText("Skip loading, already loaded");
            return;
        }
        if (this.loading) {
            thLogger.logDebugText("Skip loading, already loading");
            return;
        }
        if (!AdsAppStateController.isAppForeground()) {
            thLogger.logDebugText("Skip loading, not foreground");
            return;
        }
        // The shared load policy is asked per ad type, here RewardedInterstitial.
        if (!((InitAdLoadPolicy) this.adsManager.adLoadPolicy).canLoad(AdType.RewardedInterstitial)) {
            thLogger.logDebugText("Skip loading, should not load");
            return;
        }
        // The SDK load call needs an Activity, taken from the shared ActivityHolder; with none
        // held, loading stays false so a later call can try again.
        Activity activity = ActivityHolder.getInstance().activity;
        if (activity == null) {
            thLogger.logDebugText("HeldActivity is empty, do not load");
        } else {
            this.loading = true;
            RewardedInterstitialAd.load(activity, null, new AdRequest.Builder().build(), new RewardedAdLoadCallback2(this));
        }
    }

    @Override // com.adtiny.core.AdManager.RewardedInterstitialAdProvider
    public final void loadAd() {
        // Entry point for a fresh load: clearing the retry state first means a new request does
        // not inherit earlier failures.
        this.retryController.reset();
        loadRewardedAd();
    }
}
