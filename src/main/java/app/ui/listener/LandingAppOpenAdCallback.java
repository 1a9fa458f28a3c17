/*
 * Show callback for the landing screen's app open ad. A failure and a close both go to
 * onAppOpenAdFinished, while a successful show only logs.
 */
package app.ui.listener;

import com.alsato.boost.main.ui.activity.LandingActivity;
import com.adtiny.core.AdManager;

import app.core2.ThLogger;

public final class LandingAppOpenAdCallback implements AdManager.ShowCallback {
    public final LandingActivity activity;

    public LandingAppOpenAdCallback(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToShow() {
        ThLogger log = LandingActivity.LOG;
        log.error("Fail to show app open ad", null);

        LandingActivity activity = this.activity;
        // A finishing activity is skipped, so a callback arriving while the screen closes does not
        // advance the landing.
        if (!activity.isFinishing()) {
            activity.onAppOpenAdFinished();
        }
    }

    @Override
    public final void onAdClosed() {
        ThLogger log = LandingActivity.LOG;
        log.debug("on app open ad closed");

        LandingActivity activity = this.activity;
        if (!activity.isFinishing()) {
            activity.onAppOpenAdFinished();
        }
    }

    @Override
    public final void onAdShowed() {
        ThLogger log = LandingActivity.LOG;
        // Showing does not advance the landing; only a close or a failure does.
        log.debug("App open ad showed");
    }
}
