/*
 * Attached by RecycledPhotoToggleListener to the animation that slides the title bar back to 0.
 * When it ends, this marks the bars visible and clears isAnimating, so the next click can animate
 * again.
 */
package app.melmemex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.alvavel.ui.activity.RecycledPhotoPreviewActivity;

public final class RecycledPhotoHideAnimatorListener extends AnimatorListenerAdapter {
    private final RecycledPhotoPreviewActivity activity;

    public RecycledPhotoHideAnimatorListener(RecycledPhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.activity.barsVisible = true;
        this.activity.isAnimating = false;
    }
}
