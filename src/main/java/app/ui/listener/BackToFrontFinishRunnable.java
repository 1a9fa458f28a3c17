/*
 * Runnable that ends the back-to-front landing screen by calling finishLanding.
 */
package app.ui.listener;

import com.alsato.boost.main.ui.activity.BackToFrontLandingActivity;

public final class BackToFrontFinishRunnable implements Runnable {
    public final BackToFrontLandingActivity activity;
    public final int action;

    public BackToFrontFinishRunnable(BackToFrontLandingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Every action value reaches finishLanding, including the 1 posted by the ad wait loop on
        // timeout.
        switch (action) {
            default:
                this.activity.finishLanding();
        }
    }
}
