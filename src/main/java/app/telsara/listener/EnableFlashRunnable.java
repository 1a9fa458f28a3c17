/*
 * Deferred task that turns on the flash effect of the guide activity's clean button. It skips this
 * once the activity is finishing or destroyed, so a late run leaves a closing screen alone.
 */
package app.telsara.listener;

import com.alsato.boost.telsara.ui.activity.TelsaRaGuideActivity;

public final class EnableFlashRunnable implements Runnable {

    public final TelsaRaGuideActivity activity;

    public EnableFlashRunnable(TelsaRaGuideActivity context) {
        this.activity = context;
    }

    @Override
    public void run() {
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            activity.openCleanButton.setFlashEnabled(true);
        }
    }
}
