package com.welvelix.common.ad.presenter.listener;

/**
 * What the splash screen hears from its splash ad presenter.
 */
public interface SplashAdListener {
    /**
     * A provider has loaded an ad; adProviderName is the network it came from.
     */
    void onAdLoaded(String adProviderName);

    /**
     * Passed on from any of the presenter's providers, not only the current one.
     */
    void onAdClicked();

    void onAdClosed();
}
