package app.ui.listener;

import com.alsato.boost.main.ui.activity.LandingActivity;
import com.adtiny.core.AdManager;

import logging.AppLogger;

/**
 * Moves the landing flow on once the app open ad is closed or fails.
 */
public final class LandingAppOpenAdCallback implements AdManager.AppOpenAdListener {
    public final LandingActivity activity;

    public LandingAppOpenAdCallback(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToShow() {
        AppLogger log = LandingActivity.LOG;
        log.error("Fail to show app open ad", null);

        LandingActivity activity = this.activity;
        // Skipping an already finishing activity avoids moving on twice.
        if (!activity.isFinishing()) {
            activity.onAppOpenAdFinished();
        }
    }

    @Override
    public final void onAdClosed() {
        AppLogger log = LandingActivity.LOG;
        log.debug("on app open ad closed");

        LandingActivity activity = this.activity;
        if (!activity.isFinishing()) {
            activity.onAppOpenAdFinished();
        }
    }

    @Override
    public final void onAdShowed() {
        AppLogger log = LandingActivity.LOG;
        log.debug("App open ad showed");
    }
}
