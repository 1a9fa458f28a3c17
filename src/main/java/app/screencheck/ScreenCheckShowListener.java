/*
 * On the end of an animation, sets the activity's paletteVisible flag and clears its animating
 * flag.
 */
package app.screencheck;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.screencheck.ui.activity.ScreenCheckActivity;

public final class ScreenCheckShowListener extends AnimatorListenerAdapter {
    public final ScreenCheckActivity activity;

    public ScreenCheckShowListener(ScreenCheckActivity screenCheckActivity) {
        this.activity = screenCheckActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        ScreenCheckActivity screenCheckActivity = this.activity;
        screenCheckActivity.paletteVisible = true;
        screenCheckActivity.animating = false;
    }
}
