package cleananimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.alsato.boost.emptyfolder.ui.activity.CleanEmptyFolderActivity;

/**
 * Once the intro frames of the cleaning animation (0 to 16) have played, loops the rest of it
 * until the deletion result stops it. A cancelled intro does not start the loop.
 */
public final class LottieAnimatorListener extends AnimatorListenerAdapter {
    public final CleanEmptyFolderActivity activity;
    public boolean cancelled;

    public LottieAnimatorListener(CleanEmptyFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        LottieAnimationView view = activity.animationView;
        // Removed first, so the ends of the loop started below never call this again.
        view.removeAnimatorListener(this);
        // A cancelled intro or a closing screen leaves the animation stopped.
        if (cancelled || activity.isFinishing()) {
            return;
        }
        // Loops from frame 16 to the end without limit, until the result screen stops it.
        view.setMinFrame(16);
        view.setMaxProgress(1f);
        view.setRepeatCount(LottieDrawable.INFINITE);
        view.playAnimation();
    }
}
