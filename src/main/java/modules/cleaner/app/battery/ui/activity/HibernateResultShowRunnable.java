package modules.cleaner.app.battery.ui.activity;

import com.alsato.boost.batterysaver.ui.activity.HibernateAppActivity;

import app.base.ui.BaseResultActivity;

/**
 * After the result animation: the screen takes back presses again and opens the task result
 * page, behind an interstitial ad when one is ready.
 */
public final class HibernateResultShowRunnable implements Runnable, BaseResultActivity.ResultCallback {
    public final HibernateAppActivity activity;

    public HibernateResultShowRunnable(HibernateAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Skipped when the screen is already finishing.
        if (activity.isFinishing()) {
            return;
        }
        // Cleared first so back presses act normally while the interstitial and the result page
        // open.
        activity.isAnimating = false;
        activity.showResultAfterInterstitial(this);
    }

    @Override
    public final void onFinished() {
        // The callback can arrive after the screen began finishing, so it checks again.
        if (activity.isFinishing()) {
            return;
        }
        activity.onResultReady();
    }
}
