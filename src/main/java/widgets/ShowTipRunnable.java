package widgets;

import android.app.Activity;

/**
 * Shows a tip once the screen is laid out, unless the screen is already closing.
 */
public final class ShowTipRunnable implements Runnable {
    public final TipPopup tip;
    public final Activity activity;

    public ShowTipRunnable(TipPopup tip, Activity activity) {
        this.tip = tip;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Once the screen is closing its window is going away, and showing a popup on it would
        // fail.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        tip.show();
    }
}
