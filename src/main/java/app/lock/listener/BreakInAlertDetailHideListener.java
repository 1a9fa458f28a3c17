/*
 * Runs when the slide-out animation ends. It records that the title bar and intruder info are now
 * hidden, and clears isEditMode so another tap can start the next animation.
 */
package app.lock.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.applock.ui.activity.BreakInAlertDetailActivity;

public final class BreakInAlertDetailHideListener extends AnimatorListenerAdapter {
    public final BreakInAlertDetailActivity activity;

    public BreakInAlertDetailHideListener(BreakInAlertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        BreakInAlertDetailActivity detailActivity = this.activity;
        detailActivity.isInfoVisible = false;
        detailActivity.isEditMode = false;
    }
}
