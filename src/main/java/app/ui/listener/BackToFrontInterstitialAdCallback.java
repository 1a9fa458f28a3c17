/*
 * Show callback for the interstitial ad on the back-to-front landing screen. It mirrors the app
 * open callback: it ends the landing on failure or close and only logs when the ad shows.
 */
package app.ui.listener;

import com.alsato.boost.main.ui.activity.BackToFrontLandingActivity;
import com.adtiny.core.AdManager;

import app.core2.ThLogger;

public final class BackToFrontInterstitialAdCallback implements AdManager.ShowCallback {
    public final BackToFrontLandingActivity activity;

    public BackToFrontInterstitialAdCallback(BackToFrontLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToShow() {
        ThLogger log = BackToFrontLandingActivity.LOG;
        log.error("Fail to show AppOpen interstitial ad", null);
        BackToFrontLandingActivity activity = this.activity;
        // The check skips finishLanding once the activity is already finishing, so a callback
        // arriving after that point has no effect.
        if (!activity.isFinishing()) {
            activity.finishLanding();
        }
    }

    @Override
    public final void onAdClosed() {
        ThLogger log = BackToFrontLandingActivity.LOG;
        log.debug("on AppOpen interstitial ad closed");
        BackToFrontLandingActivity activity = this.activity;
        if (!activity.isFinishing()) {
            activity.finishLanding();
        }
    }

    @Override
    public final void onAdShowed() {
        ThLogger log = BackToFrontLandingActivity.LOG;
        log.debug("On AppOpen interstitial ad showed");
    }
}
