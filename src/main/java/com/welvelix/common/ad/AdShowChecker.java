package com.welvelix.common.ad;

import android.content.Context;

import app.core.LicenseController;
import app.core2.AppHolder;
import lib.app.core.config.prefs.AdsPreferences;

/**
 * Whether an ad presenter may show its loaded ad now: never for Pro users, unless "Always Show
 * Ads" is on in the ads developer screen.
 */
public final class AdShowChecker {

    private AdShowChecker() {
    }

    public static boolean shouldShow(String presenterName) {
        Context context = AppHolder.application;
        // Until the application is set, no ad is shown.
        if (context == null) {
            return false;
        }
        // The developer switch is checked before the license, so it wins even for Pro users.
        if (AdsPreferences.isAlwaysShowAds(context)) {
            return true;
        }
        return !LicenseController.isPro(context);
    }
}
