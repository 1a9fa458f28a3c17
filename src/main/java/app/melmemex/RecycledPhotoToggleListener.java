/*
 * Slides the preview screen's title bar out of view or back, one direction per click, using a 300
 * ms eased translationY animation. isAnimating blocks further clicks until the attached end
 * listener clears it. That end listener also flips barsVisible, so the next click moves the other
 * way.
 */
package app.melmemex;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alsato.boost.alvavel.ui.activity.RecycledPhotoPreviewActivity;

public final class RecycledPhotoToggleListener implements View.OnClickListener {
    private final RecycledPhotoPreviewActivity activity;

    public RecycledPhotoToggleListener(RecycledPhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive while an animation runs are dropped.
        if (!this.activity.isAnimating) {
            this.activity.isAnimating = true;
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300L);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            if (this.activity.barsVisible) {
                // Moves the bar from 0 to minus its height; a 150-pixel bar ends at -150, fully
                // shifted up by its own height.
                animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.activity.titleBarContainer, View.TRANSLATION_Y, 0.0F, -((float) this.activity.titleBarContainer.getHeight()))});
                animatorSet.addListener(new RecycledPhotoShowAnimatorListener(this.activity));
            } else {
                // With a single value, the animator starts from the current translationY, so the
                // bar returns to 0 from wherever it is.
                animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.activity.titleBarContainer, View.TRANSLATION_Y, 0.0F)});
                animatorSet.addListener(new RecycledPhotoHideAnimatorListener(this.activity));
            }

            animatorSet.start();
        }
    }
}
