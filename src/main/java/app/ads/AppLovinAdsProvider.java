/*
 * Adapts the AppLovin MAX SDK to the AdInterstitialController contract. The constructor builds one
 * provider per ad format, and each getter hands out the instance of the matching type. initialize
 * applies privacy flags, selects the "max" mediation provider and starts the SDK without a
 * listener; an SdkInitTimer then polls for readiness. onSdkInitialized reads initStartTime, which
 * initialize sets, to log the latency, then applies the consent state and finishes the InitTask.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.adtiny.core.AdInterstitialController;
import com.adtiny.core.AdManager;
import com.adtiny.core.AdEventHub;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.alsato.boost.application.MainApplication;

import app.core2.ThLogger;
import app.tasks.InitTask;

public final class AppLovinAdsProvider implements AdInterstitialController {
    public static final ThLogger logger = ThLogger.forClass(AppLovinAdsProvider.class);

    /**
     * Handler bound to the main looper; SdkInitTimer posts its completion tasks through it so they
     * run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Context appContext;
    public final AdEventHub config;

    public final MaxInterstitialProvider bannerProvider;
    public final MaxRewardedAdProvider rewardedProvider;
    public final MaxRewardedInterstitialAdProvider nativeProvider;
    public final MaxNativeAdProvider interstitialProvider;
    public final AdsContextProvider mrecProvider;
    public final MaxAppOpenAdProvider appOpenProvider;
    /**
     * Zero until initialize runs; onSdkInitialized subtracts it from the current elapsed realtime
     * to get the latency.
     */
    public long initStartTime = 0;

    public AppLovinAdsProvider(MainApplication app, AdEventHub config) {
        this.appContext = app.getApplicationContext();
        this.config = config;
        // The field names do not match the provider types they hold; each getter returns the
        // field of its type, so check the type, not the name, before rewiring.
        this.bannerProvider = new MaxInterstitialProvider(config);
        this.rewardedProvider = new MaxRewardedAdProvider(config);
        this.nativeProvider = new MaxRewardedInterstitialAdProvider(appContext);
        this.interstitialProvider = new MaxNativeAdProvider(app);
        this.mrecProvider = new AdsContextProvider(app);
        this.appOpenProvider = new MaxAppOpenAdProvider(app, config);
    }

    @Override
    public void enableVerboseLogging() {
        AppLovinSdk.getInstance(appContext).getSettings().setVerboseLogging(true);
    }

    @Override
    public AdManager.AppOpenProvider getAppOpenProvider() {
        return this.appOpenProvider;
    }

    @Override
    public AdManager.NativeAdPresenter<?, ?, ?> createAdLoader() {
        return new MaxNativeAdPresenter(config);
    }

    @Override
    public AdManager.RewardedInterstitialAdProvider getRewardedInterstitialProvider() {
        return nativeProvider;
    }

    @Override
    public AdManager.ContextProvider getMrecProvider() {
        return mrecProvider;
    }

    @Override
    public void disableVerboseLogging() {
        AppLovinSdk.getInstance(appContext).getSettings().setVerboseLogging(false);
    }

    @Override
    public AdManager.RewardedAdProvider getRewardedProvider() {
        return rewardedProvider;
    }

    @Override
    public AdManager.NativeAdProvider getNativeProvider() {
        return this.interstitialProvider;
    }

    @Override
    public AdManager.InterstitialProvider getInterstitialProvider() {
        return this.bannerProvider;
    }

    @Override
    public void initialize(@NonNull InitTask initCallback) {
        // Privacy flags are applied before initializeSdk so the SDK starts with them: the user is
        // marked as not age restricted and not opted out of sale.
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, appContext);

        AppLovinPrivacySettings.setDoNotSell(false, appContext);

        // Set before initializeSdk so the SDK starts under MAX mediation.
        AppLovinSdk.getInstance(appContext).setMediationProvider("max");

        logger.logDebugText("Max do initialize");
        // Stamp taken right before initializeSdk so the latency logged later covers only SDK
        // startup.
        initStartTime = SystemClock.elapsedRealtime();
        // No completion listener is passed; readiness is detected by the SdkInitTimer started
        // below, which polls isInitialized.
        AppLovinSdk.initializeSdk(appContext, null);

        // The timer bounds the wait at 5 s and posts a follow-up on the main thread, either when
        // the SDK reports initialized or when time runs out.
        new SdkInitTimer(this, initCallback).start();
    }

    @Override
    public void showDebugger(Activity ctx) {
        AppLovinSdk.getInstance(ctx).showMediationDebugger();
    }

    /**
     * Logs how long initialization took and records consent as not granted when the SDK says the
     * consent dialog applies. It then finishes the init callback in every branch; the callback
     * must be an InitTask, since it is cast to one.
     */
    public static void onSdkInitialized(AppLovinAdsProvider provider, SdkInitCallback callback) {
        // Latency in milliseconds, e.g. initStartTime 10,000 and now 10,850 give 850 ms.
        long elapsedTime = SystemClock.elapsedRealtime() - provider.initStartTime;
        logger.logDebugText("==> onSdkInitialized, latency: " + elapsedTime + "ms, AppLovinSdk.initialized: " +
                AppLovinSdk.getInstance(provider.appContext).isInitialized());

        AppLovinSdkConfiguration sdkConfig = AppLovinSdk.getInstance(provider.appContext).getConfiguration();
        // A null configuration skips the consent handling but still finishes the callback below.
        if (null != sdkConfig) {
            if (sdkConfig.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                logger.logDebugText("Consent GDPR");
                // When the consent dialog applies, user consent is not assumed and is recorded as not granted.
                AppLovinPrivacySettings.setHasUserConsent(false, provider.appContext);
            } else if (sdkConfig.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
                logger.logDebugText("No need to consent GDPR");
            } else {
                logger.logDebugText("Unknown GDPR consent dialog state");
            }
        }

        ((InitTask) callback).onFinished();
    }
}
