/*
 * Loads a Google Mobile Ads rewarded interstitial ad as a waterfall. The configured id string is
 * parsed as a JSON array of ids, and LineItemLoadCallback tries them in order through a shared
 * LoadConfig. RewardedInterstitialLoadCallback sees an error only after every id has failed, and
 * then schedules a retry of the whole list. A success stores the ad and its load time, and a
 * stored ad blocks new loads until it is past the expiry window.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adtiny.core.AdManager;
import com.adtiny.core.AdsAppStateController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import org.json.JSONArray;
import org.json.JSONException;

import app.core2.ThLogger;
import init.InitAdLoadPolicy;
import app.tasks.AdType;
import app.tasks.AdUnitConfig;
import app.tasks.RetryAdManager;

public final class MaxRewardedInterstitialAdProvider implements AdManager.RewardedInterstitialAdProvider {
    public static final ThLogger LOG = new ThLogger("MaxRewardedInterstitialAdProvider");
    public final Context appContext;
    public final AdManager adsManager;
    /**
     * A non-null value stops resumeLoadAd from loading, and stops doLoadAd until the ad has
     * expired.
     */
    public RewardedInterstitialAd rewardedInterstitialAd;
    // A loaded ad is treated as expired 4 hours after it was loaded.
    public long lastLoadTime = 0;
    /**
     * Stays true through the whole line-item chain; only the outer callback clears it.
     */
    public boolean isLoading = false;
    @NonNull
    public final RetryAdManager retryer;

    public MaxRewardedInterstitialAdProvider(Context context) {
        this.appContext = context.getApplicationContext();
        adsManager = AdManager.getInstance();
        retryer = new RetryAdManager();
    }

    @Override
    public void pauseLoadAd() {
        LOG.logDebugText("==> pauseLoadAd");
        retryer.reset();
    }

    @Override
    public void resumeLoadAd() {
        LOG.logDebugText("==> resumeLoadAd");
        // Unlike doLoadAd, this checks only for null, so an expired ad stored here also stops
        // resumeLoadAd from loading.
        if (rewardedInterstitialAd == null) {
            loadAd();
        }
    }

    public void doLoadAd() {
        LOG.logDebugText("==> doLoadAd, retriedTimes: " + retryer.retriedTimes);


        AdUnitConfig adUnitConfig = adsManager.adUnitConfig;
        if (adUnitConfig == null) {
            return;
        }

        String rewardedInterstitialAdUnitId = null;
        if (TextUtils.isEmpty(rewardedInterstitialAdUnitId)) {
            LOG.logDebugText("RewardedInterstitialAdUnitId is empty, do not load");
            return;
        }

        boolean isReadyToLoadNewAd = true;
        if (rewardedInterstitialAd != null) {
            // elapsedRealtime counts time since boot, so changes to the wall clock don't affect
            // expiry. For example, an ad loaded 3 h ago gives 10,800,000 ms, which is below
            // 14,400,000, so loading is skipped.
            long timeSinceLastLoad = SystemClock.elapsedRealtime() - lastLoadTime;
            isReadyToLoadNewAd = timeSinceLastLoad >= 14400000L;
        }

        if (!isReadyToLoadNewAd) {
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

        if (!((InitAdLoadPolicy) adsManager.adLoadPolicy).canLoad(AdType.RewardedInterstitial)) {
            LOG.logDebugText("Skip loading, should not load");
            return;
        }

        String[] rewardedAdUnitIds = null;
        try {
            // The id string must be a JSON array of strings. A malformed string is logged and
            // leaves the array null, which ends the load below.
            JSONArray adUnitIdJsonArray = new JSONArray(rewardedInterstitialAdUnitId);
            int len = adUnitIdJsonArray.length();
            String[] parsedAdUnitIds = new String[len];
            for (int i = 0; i < len; i++) {
                parsedAdUnitIds[i] = adUnitIdJsonArray.getString(i);
            }
            rewardedAdUnitIds = parsedAdUnitIds;
        } catch (JSONException jex) {
            LOG.logError(null, jex);
        }

        // An empty array is also rejected, since the first load reads element 0.
        if (rewardedAdUnitIds == null || rewardedAdUnitIds.length <= 0) {
            LOG.logDebugText("Unexpected RewardedInterstitialAd format, do not load, rewardedInterstitialAdUnitId: " + null);
            return;
        }

        isLoading = true;

        // Request a new ad, trying the line items one after another.
        LoadConfig loadConfig = new LoadConfig();
        // One AdRequest is reused for every line item in the chain.
        AdRequest adRequest = new AdRequest.Builder().build();
        // This outer callback sees only the final result of the whole chain; per-item failures
        // stay inside LineItemLoadCallback.
        RewardedInterstitialAdLoadCallback loadCallback = new RewardedInterstitialLoadCallback(this);
        loadConfig.context = appContext;
        loadConfig.adUnitIds = rewardedAdUnitIds;
        loadConfig.adRequest = adRequest;
        loadConfig.callback = loadCallback;
        loadConfig.lineItemIndex = 0;
        RewardedInterstitialAd.load(loadConfig.context, loadConfig.adUnitIds[loadConfig.lineItemIndex], loadConfig.adRequest, new LineItemLoadCallback(loadConfig));
    }

    @Override
    public void loadAd() {
        retryer.reset();
        doLoadAd();
    }

    /**
     * Holds the mutable state of one waterfall; each LineItemLoadCallback in the chain reads and
     * advances lineItemIndex on the same instance.
     */
    public static final class LoadConfig {
        public Context context;
        public String[] adUnitIds;
        public AdRequest adRequest;
        public RewardedInterstitialAdLoadCallback callback;
        public int lineItemIndex = 0;
    }


}
