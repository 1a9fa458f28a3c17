/*
 * Keeps at most one preloaded AppLovin MAX native ad and hands it to presenters. doLoadAd passes a
 * chain of guards, then starts a loader. The loader's listener either gives the new ad straight to
 * a presenter waiting on the shared pending stack, or stores it in the ad, loader and view fields.
 * Handing an ad over by either route clears those fields and at once starts the next load, so a
 * fresh ad is kept ready. Failures go to the retry manager, which calls doLoadAd again later.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adtiny.core.AdManager;
import com.adtiny.core.AdsAppStateController;
import com.adtiny.core.PendingAdHolder;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.alsato.boost.application.MainApplication;

import app.core2.ThLogger;
import init.InitAdLoadPolicy;
import app.tasks.ActivityHolder;
import app.tasks.AdType;
import app.tasks.AdUnitConfig;
import app.tasks.RetryAdManager;

import alsato.antivirus.boost.applock.R;

import java.util.Stack;

public final class MaxNativeAdProvider implements AdManager.NativeAdProvider {
    public static final ThLogger LOG = new ThLogger("MaxNativeAdProvider");
    public final Context appContext;
    public final AdManager adsManager;
    /**
     * provideAd needs this, nativeAd and nativeAdView all to be non-null. The loader is assigned
     * as soon as a load starts, while the other two are set only when it succeeds.
     */
    public MaxNativeAdLoader nativeAdLoader;
    public MaxAd nativeAd;
    public MaxNativeAdView nativeAdView;
    /**
     * Set just before a load starts and cleared on both listener outcomes, so doLoadAd skips
     * overlapping requests.
     */
    public boolean isLoading = false;
    @NonNull
    public final RetryAdManager retryer;

    public MaxNativeAdProvider(MainApplication context) {
        appContext = context.getApplicationContext();
        adsManager = AdManager.getInstance();
        retryer = new RetryAdManager();
    }

    @Override
    public void pauseLoadAd() {
        LOG.logDebugText("==> pauseLoadAd");
        // Only the retry state is reset here; isLoading and any stored ad are left as they are.
        retryer.reset();
    }

    @Override
    public void resumeLoadAd() {
        LOG.logDebugText("==> resumeLoadAd");
        // Loads only when no ad is stored. loadAd resets retries first, and doLoadAd still applies
        // its own guards.
        if (nativeAd == null) {
            loadAd();
        }
    }

    @Override
    public boolean isLoaded() {
        return nativeAd != null;
    }

    @Override
    public void provideAd(AdManager.NativeAdPresenter<?, ?, ?> request) {
        // A request that is not a MaxNativeAdPresenter, or that arrives while nothing is stored,
        // is ignored here and gets no callback.
        if (nativeAd != null && nativeAdLoader != null && nativeAdView != null && request instanceof MaxNativeAdPresenter) {
            MaxNativeAdPresenter presenter = (MaxNativeAdPresenter) request;
            presenter.ad = nativeAd;
            presenter.loader = nativeAdLoader;
            presenter.adView = nativeAdView;
            presenter.callback.onNativeAdLoaded();
            // The fields are cleared before doLoadAd, otherwise its isLoaded check would skip the
            // refill.
            nativeAd = null;
            nativeAdLoader = null;
            nativeAdView = null;
            doLoadAd();
        }
    }

    public void doLoadAd() {
        LOG.logDebugText("==> doLoadAd, retriedTimes: " + retryer.retriedTimes);

        AdUnitConfig adUnitConfig = adsManager.adUnitConfig;
        if (adUnitConfig == null) {
            return;
        }

        String adUnitId = adUnitConfig.nativeUnitId;
        if (TextUtils.isEmpty(adUnitId)) {
            LOG.logDebugText("NativeAdUnitId is empty, do not load");
            return;
        }

        if (isLoaded()) {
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

        if (!((InitAdLoadPolicy) adsManager.adLoadPolicy).canLoad(AdType.Native)) {
            LOG.logDebugText("Skip loading, should not load");
            return;
        }

        // The loader is built with the held activity, so loading waits until one exists. None of
        // these early returns schedules a retry.
        Activity activity = ActivityHolder.getInstance().activity;
        if (activity == null) {
            LOG.logDebugText("HeldActivity is empty, do not load");
            return;
        }

        isLoading = true;

        nativeAdLoader = new MaxNativeAdLoader(adUnitId, activity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd loadedAd) {
                LOG.logDebugText("==> onNativeAdLoaded");
                nativeAd = loadedAd;
                retryer.reset();
                isLoading = false;
                // Takes the top of the shared stack, so the most recently pending presenter is
                // served first.
                Stack<AdManager.NativeAdPresenter<?, ?, ?>> pendingRequests = PendingAdHolder.getInstance().pendingRequests;
                AdManager.NativeAdPresenter<?, ?, ?> request = pendingRequests.isEmpty() ? null : pendingRequests.pop();
                if (request instanceof MaxNativeAdPresenter) {
                    MaxNativeAdPresenter presenter = (MaxNativeAdPresenter) request;
                    presenter.ad = loadedAd;
                    presenter.loader = nativeAdLoader;
                    presenter.adView = nativeAdView;
                    presenter.callback.onNativeAdLoaded();
                    nativeAd = null;
                    nativeAdLoader = null;
                    MaxNativeAdProvider.this.nativeAdView = null;
                    doLoadAd();
                } else {
                    // With no MAX presenter waiting, the ad is kept for provideAd. A popped
                    // request of another presenter type has already left the stack and is not
                    // served.
                    MaxNativeAdProvider.this.nativeAdView = nativeAdView;
                }
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                LOG.logDebugText("==> onNativeFail, code: " + error.getCode() + ", msg: " + error.getMessage());
                nativeAd = null;
                isLoading = false;
                // isLoading is cleared first so the retried doLoadAd is not skipped as already
                // loading.
                retryer.scheduleRetry(() -> doLoadAd());
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
            }
        });

        // Maps the placeholder layout's view ids to the native ad's title, body, icon, media,
        // options and call-to-action parts.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.max_native_ad_place_holder)
                .setTitleTextViewId(R.id.tv_title)
                .setBodyTextViewId(R.id.tv_body)
                .setAdvertiserTextViewId(R.id.tv_subtitle)
                .setIconImageViewId(R.id.iv_icon)
                .setMediaContentViewGroupId(R.id.v_mediaViewContainer)
                .setOptionsContentViewGroupId(R.id.v_options)
                .setCallToActionButtonId(R.id.btn_cta)
                .build();

        // The view uses the application context, while the loader was built with the activity.
        MaxNativeAdView maxNativeAdView = new MaxNativeAdView(binder, appContext);
        nativeAdLoader.loadAd(maxNativeAdView);

    }

    @Override
    public void loadAd() {
        retryer.reset();
        doLoadAd();
    }
}
