/*
 * When the animation ends it sets the activity's animationReady flag, and it starts the completion
 * animation only if the junk is already cleaned; otherwise it just leaves the flag set.
 */
package app.mireria.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.mireria.ui.activity.CleanJunkActivity;

public final class CleanJunkAnimatorListener extends AnimatorListenerAdapter {
    public final CleanJunkActivity activity;

    public CleanJunkAnimatorListener(CleanJunkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        CleanJunkActivity activity = this.activity;
        activity.animationReady = true;
        if (activity.junkCleaned) {
            activity.startCompleteAnimation();
        }
    }
}
