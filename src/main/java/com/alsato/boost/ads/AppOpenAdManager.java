package com.alsato.boost.ads;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.adtiny.core.AdManager;
import com.alsato.boost.application.MainApplication;
import com.alsato.boost.main.ui.activity.BackToFrontLandingActivity;

import alsato.antivirus.boost.applock.R;

import adrevenue.AdImpressionDispatcher;
import ads.config.AdConfig;
import app.ads.AppLovinAdsProviderFactory;
import app.core.LicenseController;
import app.core2.ThLogger;
import app.init.InitTask;
import app.tasks.AdSettingsHolder;
import app.tasks.AdUnitConfig;
import init.InitAdLoadPolicy;
import tasks.AdImpressionData;

/**
 * The app's ad setup, one of MainApplication's start-up modules. It gives the ad manager its
 * mediation (AppLovin MAX, with AdMob as the app-open fallback), the load and show policy (no ads
 * for Pro users), the AppLovin SDK key and the ad unit ids of the "ads" remote config (read again
 * whenever remote config is ready or refreshed). LandingActivity then initializes the mediation
 * through AdManager.init.
 * <p>
 * It also listens to the ad manager: when the app comes back to the front it opens
 * BackToFrontLandingActivity, which shows the app-open ad, and every impression revenue record
 * goes to the ad-revenue senders (adrevenue/).
 */
public final class AppOpenAdManager extends InitTask implements AdManager.AdEventListener {
    public static final ThLogger logger = new ThLogger("AppOpenAdManager");

    public Context appContext;
    /**
     * The mediation named by the ad config ("max"); revenue records carry it as their platform.
     */
    public String mediation;
    /**
     * The first time the app comes to the front is its launch, which LandingActivity handles.
     */
    public boolean launched = false;
    public AdImpressionDispatcher impressionDispatcher;

    @Override
    public void initWithApplication(MainApplication app) {
        logger.logDebugText("==> initWithApplication");
        appContext = app.getApplicationContext();
        // Created only once; a later run reuses it together with the listeners it already holds.
        if (AdImpressionDispatcher.instance == null) {
            AdImpressionDispatcher.instance = new AdImpressionDispatcher();
        }
        impressionDispatcher = AdImpressionDispatcher.instance;

        AdManager adManager = AdManager.getInstance();
        AdSettingsHolder.getInstance().sdkKey = app.getString(R.string.applovin_sdk_key);
        adManager.adLoadPolicy = new InitAdLoadPolicy(app);
        // The unit ids come from remote config, so they are applied once it is ready (below).
        adManager.adController = new AppLovinAdsProviderFactory().create(app, adManager.callbacks);
        // Without this check, a second init would add the listener twice and every event would be
        // handled twice.
        if (!adManager.callbacks.listeners.contains(this)) {
            adManager.callbacks.listeners.add(this);
        }
    }

    @Override
    public void onRemoteConfigReady(MainApplication app) {
        applyUnitIds(AdManager.getInstance());
    }

    @Override
    public void onRemoteConfigRefreshed() {
        applyUnitIds(AdManager.getInstance());
    }

    /**
     * The unit ids of the ad config; MAX is used when the config names it as the mediation, and
     * "app_open_admob_always_fallback" keeps app-open ads on AdMob only.
     */
    public void applyUnitIds(AdManager adManager) {
        AdConfig.UnitIds unitIds = AdConfig.getUnitIds();
        mediation = unitIds.mediation;
        // Case-insensitive. Any other value, including null, turns MAX off.
        adManager.useMax = "max".equalsIgnoreCase(unitIds.mediation);
        // The whole config is replaced on each refresh rather than updated field by field.
        adManager.adUnitConfig = new AdUnitConfig(unitIds.interstitial, unitIds.nativeId, unitIds.appOpen,
                unitIds.appOpenAdmobFallback, unitIds.appOpenAdmobAlwaysFallback);
        logger.logDebugText("Ad unit ids, mediation: " + unitIds.mediation + ", interstitial: "
                + unitIds.interstitial + ", native: " + unitIds.nativeId + ", appOpen: " + unitIds.appOpen);
    }

    @Override
    public void onStateChanged() {
        // The first state change is swallowed, so the launch does not get a second app-open
        // screen.
        if (!launched) {
            launched = true;
            return;
        }
        // Pro users see no ads, so nothing opens for them. appContext is null before
        // initWithApplication has run.
        if (appContext == null || LicenseController.isPro(appContext)) {
            return;
        }
        logger.logDebugText("Back to front, open BackToFrontLandingActivity");
        Intent intent = new Intent(appContext, BackToFrontLandingActivity.class);
        // Needed because appContext is the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    @Override
    public void onIlrdReported(AdImpressionData data) {
        // Listeners take an Application, so records that arrive before initWithApplication are
        // dropped.
        if (impressionDispatcher == null || !(appContext instanceof Application)) {
            return;
        }
        // Records without a platform get the configured mediation, which stays null until the unit
        // ids have been applied.
        if (data.platform == null) {
            data.platform = mediation;
        }
        for (AdImpressionDispatcher.AdImpressionListener listener : impressionDispatcher.listeners) {
            listener.onAdImpression((Application) appContext, data);
        }
    }
}
