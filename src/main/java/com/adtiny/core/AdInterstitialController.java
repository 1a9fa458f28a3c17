package com.adtiny.core;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.tasks.InitTask;

/**
 * One ad mediation (e.g. AppLovin MAX): initializes its SDK and hands out a provider per ad
 * format. The ad manager talks to the networks only through this.
 */
public interface AdInterstitialController {
    /**
     * initCallback is called once the SDK is ready; AdManager then loads every format.
     */
    void initialize(@NonNull InitTask initCallback);

    void enableVerboseLogging();

    void disableVerboseLogging();

    void showDebugger(Activity activity);

    /**
     * Any provider may be null when the mediation lacks that format; AdManager checks each one
     * before use.
     */
    AdManager.AppOpenProvider getAppOpenProvider();

    AdManager.InterstitialProvider getInterstitialProvider();

    AdManager.NativeAdProvider getNativeProvider();

    AdManager.RewardedAdProvider getRewardedProvider();

    AdManager.RewardedInterstitialAdProvider getRewardedInterstitialProvider();

    AdManager.ContextProvider getMrecProvider();

    /**
     * A new, empty native ad presenter of this mediation; the native provider fills it.
     */
    AdManager.NativeAdPresenter<?, ?, ?> createAdLoader();

    /**
     * Told when the mediation's SDK has finished initializing (or the wait for it ran out).
     */
    interface SdkInitCallback {
        void onFinished();
    }
}
