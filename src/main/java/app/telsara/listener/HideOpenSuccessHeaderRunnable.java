package app.telsara.listener;

import com.alsato.boost.telsara.ui.activity.TelsaRaMainActivity;

/**
 * Takes the "cleaner is on" sample row off the top of the list once clean-all was tapped, so only
 * real notifications are removed by the clean animation.
 */
public final class HideOpenSuccessHeaderRunnable implements Runnable {
    public final TelsaRaMainActivity activity;

    public HideOpenSuccessHeaderRunnable(TelsaRaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This runs later than the tap; a closing activity's adapter is left alone.
        if (activity.isFinishing()) {
            return;
        }
        activity.junkAdapter.setHeaderVisible(false);
    }
}
