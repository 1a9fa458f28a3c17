/*
 * Keeps at most one preloaded AdMob native ad and hands it to a presenter on request. loadAd
 * resets the retry scheduler and calls loadNativeAd, which passes a chain of guards (ad unit
 * config and id, no held ad, no request in flight, app in foreground, load policy, held activity)
 * before starting a single AdLoader request. The loader callbacks either store the ad or clear
 * state and schedule another loadNativeAd. provideAd moves the held ad into a presenter, clears
 * the field and starts the next preload, so the provider and presenters share ownership of the ad
 * through that handover.
 */
package ads.admob;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.core2.ThLogger;
import init.InitAdLoadPolicy;
import app.tasks.ActivityHolder;
import app.tasks.AdType;
import app.tasks.AdUnitConfig;
import app.tasks.RetryAdManager;

import com.adtiny.core.AdManager;
import com.adtiny.core.AdsAppStateController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdmobNativeAdProvider implements AdManager.NativeAdProvider {

    public static final ThLogger logger = new ThLogger("AdmobNativeAdProvider");

    public final AdManager adController;
    @NonNull
    public final RetryAdManager retryScheduler;

    /**
     * Ad that has loaded but not yet been handed to a presenter; while it is non-null, isLoaded is
     * true and loadNativeAd returns early.
     */
    public NativeAd nativeAd;
    /**
     * True while an AdLoader request is in flight: set just before the request and cleared by
     * either callback, so any loadNativeAd call in between returns early.
     */
    public boolean loading = false;

    public AdmobNativeAdProvider() {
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
        // A fresh load starts only when nothing is held; a request already in flight is still
        // caught by the loading guard in loadNativeAd.
        if (nativeAd == null) {
            loadAd();
        }
    }

    @Override
    public boolean isLoaded() {
        return nativeAd != null;
    }

    @Override
    public void provideAd(AdManager.NativeAdPresenter<?, ?, ?> presenter) {
        // With nothing preloaded, the presenter is left untouched and its callback is not fired.
        if (nativeAd == null) {
            return;
        }

        // Presenters of any other type get nothing, and the held ad stays for a later call.
        if (presenter instanceof AdmobNativeAdPresenter) {
            AdmobNativeAdPresenter admobNativeAdPresenter = (AdmobNativeAdPresenter) presenter;
            // The presenter's previous ad is destroyed before it is replaced, unless it is the
            // same instance being handed over again.
            if (admobNativeAdPresenter.ad != null && admobNativeAdPresenter.ad != nativeAd) {
                admobNativeAdPresenter.ad.destroy();
            }
            admobNativeAdPresenter.ad = nativeAd;
            admobNativeAdPresenter.loader = null;
            admobNativeAdPresenter.adView = null;

            // Tell the presenter's callback that an ad is ready
            admobNativeAdPresenter.callback.onNativeAdLoaded();

            // The field must be cleared before the preload below, otherwise the isLoaded guard in
            // loadNativeAd would skip it; from here the presenter owns the ad.
            nativeAd = null;

            // Preload next ad
            loadNativeAd();
        }
    }

    @Override
    public void loadAd() {
        // A caller-started load resets the retry scheduler first; retries scheduled on failure
        // call loadNativeAd directly and skip this reset.
        retryScheduler.reset();
        loadNativeAd();
    }

    public void loadNativeAd() {
        logger.logDebugText("==> doLoadAd, retriedTimes: " + retryScheduler.retriedTimes);

        // Each guard below returns without setting loading, so a skipped attempt leaves the
        // provider ready for the next call.
        AdUnitConfig adUnit = adController.adUnitConfig;
        if (adUnit == null) {
            return;
        }

        String adUnitId = adUnit.nativeUnitId;
        if (TextUtils.isEmpty(adUnitId)) {
            logger.logDebugText("NativeAdUnitId is empty, do not load");
            return;
        }

        if (isLoaded()) {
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
        if (!((InitAdLoadPolicy) adController.adLoadPolicy).canLoad(AdType.Native)) {
            logger.logDebugText("Skip loading, should not load");
            return;
        }

        // The loader is built with the currently held activity, not the application context.
        Activity activity = ActivityHolder.getInstance().activity;
        if (activity == null) {
            logger.logDebugText("HeldActivity is empty, do not load");
            return;
        }

        loading = true;
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd2) {
                        logger.logDebugText("==> onNativeAdLoaded");

                        // Storing the ad makes isLoaded true; no listener is notified here, so
                        // presenters receive it only through a later provideAd call.
                        nativeAd = nativeAd2;

                        retryScheduler.reset();

                        loading = false;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        logger.logError("==> onAdFailedToLoad, errorCode: " + adError.getCode() + ", msg: " + adError.getMessage(), null);

                        // loading is cleared before the retry is scheduled so the retried
                        // loadNativeAd can pass the in-flight guard.
                        nativeAd = null;

                        loading = false;

                        // Schedule to retry
                        retryScheduler.scheduleRetry(() -> loadNativeAd());
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
