/*
 * Attached by RecycledPhotoToggleListener to the animation that slides the title bar up out of
 * view. When it ends, this marks the bars hidden and clears isAnimating, so the next click can
 * animate again.
 */
package app.melmemex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.alvavel.ui.activity.RecycledPhotoPreviewActivity;

public final class RecycledPhotoShowAnimatorListener extends AnimatorListenerAdapter {
    private final RecycledPhotoPreviewActivity activity;

    public RecycledPhotoShowAnimatorListener(RecycledPhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.activity.barsVisible = false;
        this.activity.isAnimating = false;
    }
}
