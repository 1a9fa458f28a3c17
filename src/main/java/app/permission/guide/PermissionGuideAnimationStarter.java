/*
 * Starts one round of the permission guide animation while the guide view is enabled. The hand
 * slides right while the toggle's progress runs from 0 to 1, and when both end,
 * GuideAnimationEndListener schedules this runnable again a second later.
 */
package app.permission.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.alsato.boost.telsara.ui.view.PermissionEnableGuideView;

public final class PermissionGuideAnimationStarter implements Runnable {

    public final PermissionEnableGuideView guideView;

    public PermissionGuideAnimationStarter(PermissionEnableGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public final void run() {
        if (guideView.enabled) {
            // Old animators are cancelled and the hand and toggle are reset first, so each round
            // starts from the same position even if the previous run was cut short.
            guideView.cancelAnimations();
            guideView.handView.setTranslationX(0);
            guideView.handView.setTranslationY(0);

            guideView.toggleView.reset();

            // The hand moves 30 density-scaled pixels over 700 ms, the same length as the progress
            // animation, so both finish together.
            guideView.handAnimator = ObjectAnimator.ofFloat(guideView.handView, View.TRANSLATION_X, 0, 30 * guideView.density);
            guideView.handAnimator.setDuration(700);
            guideView.handAnimator.setInterpolator(new DecelerateInterpolator());

            guideView.progressAnimator = ValueAnimator.ofFloat(0, 1);
            guideView.progressAnimator.setDuration(700);
            guideView.progressAnimator.setInterpolator(new AccelerateInterpolator());

            guideView.progressAnimator.addUpdateListener(new GuideProgressListener(guideView));
            guideView.progressAnimator.addListener(new GuideToggleListener(guideView));

            guideView.guideAnimatorSet = new AnimatorSet();
            guideView.guideAnimatorSet.playTogether(guideView.handAnimator, guideView.progressAnimator);
            guideView.guideAnimatorSet.addListener(new GuideAnimationEndListener(guideView));
            guideView.guideAnimatorSet.start();
        }
    }

}
