package com.welvelix.common.ad.provider;

import android.view.View;

/**
 * A provider of full-screen splash ads: once loaded, its ad view goes into the splash screen's ad
 * container.
 */
public interface SplashAdProvider extends AdProvider {
    /**
     * The loaded ad's view, null until an ad has loaded.
     */
    View getAdView();

    /**
     * What the network reports about the loaded ad (for instance its creative id), or null.
     */
    String getExtraData();
}
