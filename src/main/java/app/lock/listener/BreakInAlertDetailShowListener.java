/*
 * Runs at the end of the slide-in animation. It marks the intruder info as visible again and
 * clears isEditMode, which lets the slide listener accept the next tap.
 */
package app.lock.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.applock.ui.activity.BreakInAlertDetailActivity;

public final class BreakInAlertDetailShowListener extends AnimatorListenerAdapter {
    public final BreakInAlertDetailActivity activity;

    public BreakInAlertDetailShowListener(BreakInAlertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.activity.isInfoVisible = true;
        this.activity.isEditMode = false;
    }
}
