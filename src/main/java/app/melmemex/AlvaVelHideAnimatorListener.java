/*
 * When the attached animation ends, marks the image viewer's bars as visible and clears
 * isAnimating.
 */
package app.melmemex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.alvavel.ui.activity.AlvaVelImageViewActivity;

public final class AlvaVelHideAnimatorListener extends AnimatorListenerAdapter {
    private final AlvaVelImageViewActivity activity;

    public AlvaVelHideAnimatorListener(AlvaVelImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.activity.barsVisible = true;
        this.activity.isAnimating = false;
    }
}
