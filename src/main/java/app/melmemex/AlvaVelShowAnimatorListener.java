/*
 * When the attached animation ends, marks the image viewer's bars as hidden and clears
 * isAnimating.
 */
package app.melmemex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.alvavel.ui.activity.AlvaVelImageViewActivity;

public final class AlvaVelShowAnimatorListener extends AnimatorListenerAdapter {
    private final AlvaVelImageViewActivity activity;

    public AlvaVelShowAnimatorListener(AlvaVelImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.activity.barsVisible = false;
        this.activity.isAnimating = false;
    }
}
