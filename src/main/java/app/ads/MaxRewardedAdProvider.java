/*
 * Loads an AppLovin MAX rewarded ad for the held activity after a series of guards. Results arrive
 * at RewardedAdLoadListener, which clears isLoading, resets or schedules retries and notifies the
 * event hub's listeners. pauseLoadAd and resumeLoadAd let the app stop retrying and start loading
 * again. RewardedAdListenerAdapter gives empty bodies for the display and reward callbacks, so a
 * listener overrides only what it needs.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adtiny.core.AdManager;
import com.adtiny.core.AdsAppStateController;
import com.adtiny.core.AdEventHub;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import app.core2.ThLogger;
import init.InitAdLoadPolicy;
import app.tasks.ActivityHolder;
import app.tasks.AdType;
import app.tasks.AdUnitConfig;
import app.tasks.RetryAdManager;

public final class MaxRewardedAdProvider implements AdManager.RewardedAdProvider {
    public static final ThLogger LOG = new ThLogger("MaxRewardedAdProvider");
    public final AdManager adsManager;
    public MaxRewardedAd rewardedAd;
    public final AdEventHub listener;
    /**
     * Blocks a second request while one is pending; the listener clears it on success or failure.
     */
    public boolean isLoading = false;
    @NonNull
    public final RetryAdManager retryer;

    public MaxRewardedAdProvider(AdEventHub listener) {
        this.listener = listener;
        adsManager = AdManager.getInstance();
        retryer = new RetryAdManager();
    }

    @Override
    public void pauseLoadAd() {
        LOG.logDebugText("==> pauseLoadAd");
        // Only the retry state is reset; a stored ad is kept.
        retryer.reset();
    }

    @Override
    public void resumeLoadAd() {
        LOG.logDebugText("==> resumeLoadAd");
        // Any non-null ad skips loading here, even one that is not ready, whereas doLoadAd checks
        // isReady.
        if (rewardedAd == null) {
            loadAd();
        } else {
            LOG.logDebugText("mMaxRewardedAd exists, skip this time resumeLoadAd");
        }
    }

    public void doLoadAd() {
        LOG.logDebugText("==> doLoadAd, retriedTimes: " + retryer.retriedTimes);

        AdUnitConfig adUnitConfig = adsManager.adUnitConfig;
        if (adUnitConfig == null) {
            return;
        }

        String adUnitId = null;
        if (TextUtils.isEmpty(adUnitId)) {
            LOG.logDebugText("RewardedAdUnitId is empty, do not load");
            return;
        }

        // An instance that exists but is not ready does not block a new load.
        if (rewardedAd != null && rewardedAd.isReady()) {
            LOG.logDebugText("Skip loading, already loaded");
            return;
        }

        if (isLoading) {
            LOG.logDebugText("Skip loading, already loading");
            return;
        }

        if (!AdsAppStateController.isAppForeground()) {
            LOG.logDebugText("Skip loading, not foreground");
            return;
        }

        if (!((InitAdLoadPolicy) adsManager.adLoadPolicy).canLoad(AdType.RewardedVideo)) {
            LOG.logDebugText("Skip loading, should not load");
            return;
        }

        Activity activity = ActivityHolder.getInstance().activity;
        if (activity == null) {
            LOG.logDebugText("HeldActivity is empty, do not load");
            return;
        }

        isLoading = true;

        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        // The listener is set before loadAd is called so the load outcome reaches it.
        rewardedAd.setListener(new RewardedAdLoadListener(this));
        rewardedAd.loadAd();
    }

    @Override
    public void loadAd() {
        // loadAd is the fresh start and sets the retry count back to zero. Retries from the
        // listener call doLoadAd directly and keep their count.
        retryer.reset();
        doLoadAd();
    }

    /**
     * onAdLoaded and onAdLoadFailed are left abstract, so subclasses must supply the load
     * callbacks.
     */
    public static abstract class RewardedAdListenerAdapter implements MaxRewardedAdListener {
        @Override
        public void onAdDisplayed(MaxAd ad) {

        }

        @Override
        public void onAdHidden(MaxAd ad) {

        }

        @Override
        public void onAdClicked(MaxAd ad) {

        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {

        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {

        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {

        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {

        }
    }

}
