/*
 * On click, toggles the title bar and intruder info panel of the break-in detail screen, sliding
 * them off or back on screen together over 300 ms. isEditMode acts as an in-progress flag. It is
 * set here before the animation and cleared by the hide or show listener when the animation ends,
 * so taps during an animation are ignored. isInfoVisible decides the direction.
 */
package app.lock.listener;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alsato.boost.applock.ui.activity.BreakInAlertDetailActivity;

public final class BreakInAlertDetailSlideListener implements View.OnClickListener {
    public final BreakInAlertDetailActivity activity;

    public BreakInAlertDetailSlideListener(BreakInAlertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BreakInAlertDetailActivity detailActivity = this.activity;
        boolean isEdit = detailActivity.isEditMode;
        // Taps while an animation is still running fall through with no effect.
        if (!isEdit) {
            detailActivity.isEditMode = true;
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300L);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            boolean infoVisible = detailActivity.isInfoVisible;
            if (infoVisible) {
                View titleBar = detailActivity.titleBar;
                // Slides the title bar up by its own height and the info layout down by its own;
                // for example, a 150-pixel bar ends at a translation of -150.
                ObjectAnimator animator = ObjectAnimator.ofFloat(titleBar, View.TRANSLATION_Y, 0f, -titleBar.getHeight());
                View infoLayout = detailActivity.intruderInfoLayout;
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(infoLayout, View.TRANSLATION_Y, 0f, infoLayout.getHeight());
                animatorSet.playTogether(animator, animator2);
                animatorSet.addListener(new BreakInAlertDetailHideListener(detailActivity));
            } else {
                View titleBar = detailActivity.titleBar;
                // The single-value form animates from the current translation back to 0, undoing
                // the earlier hide.
                ObjectAnimator animator = ObjectAnimator.ofFloat(titleBar, View.TRANSLATION_Y, new float[]{0f});
                View infoLayout = detailActivity.intruderInfoLayout;
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(infoLayout, View.TRANSLATION_Y, new float[]{0f});
                animatorSet.playTogether(animator, animator2);
                animatorSet.addListener(new BreakInAlertDetailShowListener(detailActivity));
            }
            animatorSet.start();
        }
    }
}
