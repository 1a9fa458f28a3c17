/*
 * Polling wait for the landing screen that follows the back-to-front version but hands its results
 * over with runOnUiThread. While ads are not ready, it waits up to the app open timeout and then
 * sends one runnable. Ready ads are held until the stored minimum duration (default 2000 ms) since
 * startTime. It then sets isAdFinished and sends the other runnable.
 */
package app.ui.listener;

import android.os.SystemClock;

import com.alsato.boost.main.ui.activity.LandingActivity;
import com.adtiny.core.AdManager;

import ads.config.AdConfig;
import app.config.PrefsManager;
import util.AppUtils;

public final class LandingAdWaitRunnable implements Runnable {
    public final LandingActivity activity;
    public final long startTime;

    public LandingAdWaitRunnable(LandingActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    // Polls every 200 ms until the ads are ready or the wait time has passed
    @Override
    public final void run() {
        long startTime = this.startTime;
        LandingActivity activity = this.activity;

        // Because the finishing check is the loop condition, a closing activity ends the wait
        // without sending anything.
        while (!activity.isFinishing()) {
            if (!AdManager.getInstance().isReady()) {
                long elapsed = SystemClock.elapsedRealtime() - startTime;
                long timeout = AdConfig.getAppOpenAdTimeout();

                if (elapsed < timeout) {
                    // No continue is needed, since falling through goes back to the loop
                    // condition.
                    AppUtils.sleepQuietly(200L);
                } else {
                    activity.runOnUiThread(new androidx.core.widget.a_2(activity, 9));
                    return;
                }
            } else {
                long elapsed2 = SystemClock.elapsedRealtime() - startTime;
                PrefsManager prefsManager = PrefsManager.getInstance();
                long minDuration = prefsManager.getLong(prefsManager.composeKey("ads", "LoadAppOpenInterstitialAdMinDuration"), 2000L);

                if (elapsed2 < minDuration) {
                    AppUtils.sleepQuietly(200L);
                } else {
                    // isAdFinished is written before runOnUiThread, so the UI-side step already
                    // sees it set.
                    activity.isAdFinished = true;
                    activity.runOnUiThread(new androidx.activity.d_2(activity, 18));
                    return;
                }
            }
        }
    }
}
