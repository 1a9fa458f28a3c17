/*
 * Runnable with two actions on the landing screen. Action 0 moves to the next page and finishes
 * the activity, and any other action calls onAppOpenAdFinished.
 */
package app.ui.listener;

import com.alsato.boost.main.ui.activity.LandingActivity;

public final class LandingRunnable implements Runnable {
    public final LandingActivity activity;
    public final int action;

    public LandingRunnable(LandingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                LandingActivity activity = this.activity;
                // A finishing activity returns without navigating.
                if (!activity.isFinishing()) {
                    activity.goToNextPage();
                    activity.finish();
                    break;
                } else {
                    return;
                }
            // Any non-zero action lands here, with no finishing check.
            default:
                LandingActivity activity2 = this.activity;
                activity2.onAppOpenAdFinished();
        }
    }
}
