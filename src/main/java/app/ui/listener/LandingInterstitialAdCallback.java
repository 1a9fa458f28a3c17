/*
 * Show callback for the landing screen's interstitial ad. A failure and a close both call
 * onAppOpenAdFinished, and a show only logs.
 */
package app.ui.listener;

import com.alsato.boost.main.ui.activity.LandingActivity;
import com.adtiny.core.AdManager;

import app.core2.ThLogger;

public final class LandingInterstitialAdCallback implements AdManager.ShowCallback {
    public final LandingActivity activity;

    public LandingInterstitialAdCallback(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToShow() {
        ThLogger log = LandingActivity.LOG;
        log.error("Fail to show app open interstitial ad", null);
        LandingActivity activity = this.activity;
        // This callback has no isFinishing check, so onAppOpenAdFinished runs even on a closing
        // activity.
        activity.onAppOpenAdFinished();
    }

    @Override
    public final void onAdClosed() {
        ThLogger log = LandingActivity.LOG;
        log.debug("On app open interstitial ad closed");
        LandingActivity activity = this.activity;
        activity.onAppOpenAdFinished();
    }

    @Override
    public final void onAdShowed() {
        ThLogger log = LandingActivity.LOG;
        log.debug("App open interstitial ad showed");
    }
}
