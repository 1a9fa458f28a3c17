/*
 * Polling loop that decides how the back-to-front landing screen ends, sleeping the calling thread
 * between checks. Every 200 ms it asks whether ads are ready. If they are not, it waits up to the
 * configured app open timeout and then posts a finish. Once they are ready, it holds until the
 * stored minimum duration (default 2000 ms) has passed since startTime. It then sets
 * isBackToFrontShown and posts the next step to the activity's handler.
 */
package app.ui.listener;

import android.os.SystemClock;

import com.alsato.boost.main.ui.activity.BackToFrontLandingActivity;
import com.adtiny.core.AdManager;

import ads.config.AdConfig;
import app.config.PrefsManager;
import util.AppUtils;

public final class BackToFrontAdWaitRunnable implements Runnable {
    public final BackToFrontLandingActivity activity;
    /**
     * This is an elapsedRealtime base, and both limits are measured from it.
     */
    public final long startTime;

    public BackToFrontAdWaitRunnable(BackToFrontLandingActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        long startTime = this.startTime;
        BackToFrontLandingActivity activity = this.activity;

        // Poll every 200 ms until the ads are ready or the wait time has passed
        while (true) {
            // A finishing activity ends the loop without posting anything.
            if (activity.isFinishing()) {
                return;
            }
            if (!AdManager.getInstance().isReady()) {
                long duration = SystemClock.elapsedRealtime() - startTime;
                long timeout = AdConfig.getAppOpenAdTimeout();

                // For example, with a 5000 ms timeout and no ads, about 25 sleeps pass before the
                // finish runnable with action 1 is posted.
                if (duration < timeout) {
                    AppUtils.sleepQuietly(200L);
                    continue;
                }
                activity.handler.post(new BackToFrontFinishRunnable(activity, 1));
                return;
            } else {
                long duration2 = SystemClock.elapsedRealtime() - startTime;
                PrefsManager prefsManager = PrefsManager.getInstance();
                long requiredDelay = prefsManager.getLong(prefsManager.composeKey("ads", "LoadAppOpenInterstitialAdMinDuration"), 2000L);

                // Ads that are ready at 600 ms still wait until 2000 ms with the default, so the
                // landing screen stays up at least that long.
                if (duration2 < requiredDelay) {
                    AppUtils.sleepQuietly(200L);
                    continue;
                }
                // The flag is set before the post, so it is already true when the posted step
                // runs.
                activity.isBackToFrontShown = true;
                activity.handler.post(new androidx.appcompat.widget.e_2(activity, 11));
                return;
            }
        }
    }
}
