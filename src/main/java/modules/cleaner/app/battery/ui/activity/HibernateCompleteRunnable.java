package modules.cleaner.app.battery.ui.activity;

import com.alsato.boost.batterysaver.ui.activity.HibernateAppActivity;

import java.util.Set;

/**
 * Ends the hibernate animation: stops the spinning circle and shows the result for all the
 * selected apps, unless a back press has shown it already.
 */
public final class HibernateCompleteRunnable implements Runnable {
    public final HibernateAppActivity activity;
    public final Set<String> apps;

    public HibernateCompleteRunnable(HibernateAppActivity activity, Set<String> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public final void run() {
        // Posted work can run after the screen began finishing; its views are then left alone.
        if (activity.isFinishing()) {
            return;
        }
        // rotateAnimator can be null, so it is checked before cancel.
        if (activity.rotateAnimator != null) {
            activity.rotateAnimator.cancel();
        }
        // isResultPending is false once a back press showed the result, so the result is never
        // shown twice.
        if (activity.isResultPending) {
            activity.showPendingResult(apps.size());
        }
    }
}
