/*
 * Animator callback that finishes the permission guide activity as soon as the animation it
 * listens to ends, so closing the screen waits for that animation.
 */
package app.telsara.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.telsara.ui.activity.PermissionEnableGuideActivity;

public final class FinishOnAnimationEndListener extends AnimatorListenerAdapter {

    public final PermissionEnableGuideActivity activity;

    public FinishOnAnimationEndListener(PermissionEnableGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.finish();
    }
}
