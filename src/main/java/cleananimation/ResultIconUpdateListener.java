package cleananimation;

import android.animation.ValueAnimator;

import com.alsato.boost.emptyfolder.ui.activity.CleanEmptyFolderActivity;

/**
 * Grows the check icon of the empty-folder result with the animated value (0 to 1).
 */
public final class ResultIconUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CleanEmptyFolderActivity activity;
    /**
     * The caller passes 0, the check icon; it is the only kind.
     */
    public final int kind;

    public ResultIconUpdateListener(CleanEmptyFolderActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The value runs from 0 to 1, so the icon grows on both axes from nothing to full size.
        float value = (float) animation.getAnimatedValue();
        activity.checkIcon.setScaleX(value);
        activity.checkIcon.setScaleY(value);
    }
}
