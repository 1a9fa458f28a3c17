/*
 * On the end of an animation, clears the activity's mainVisible and animating flags.
 */
package app.screencheck;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.screencheck.ui.activity.ScreenCheckActivity;

public final class ScreenCheckResetListener extends AnimatorListenerAdapter {
    public final ScreenCheckActivity activity;

    public ScreenCheckResetListener(ScreenCheckActivity screenCheckActivity) {
        this.activity = screenCheckActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        ScreenCheckActivity screenCheckActivity = this.activity;
        screenCheckActivity.mainVisible = false;
        screenCheckActivity.animating = false;
    }
}
