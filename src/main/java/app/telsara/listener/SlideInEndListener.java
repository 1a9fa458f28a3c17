/*
 * Runs when the guide view's slide-in animation ends. It posts work to the activity's guide
 * handler, and that work posts a PermissionGuideAnimationStarter onto the guide view itself. This
 * chains the next guide animation after the slide.
 */
package app.telsara.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.telsara.ui.activity.PermissionEnableGuideActivity;
import com.alsato.boost.telsara.ui.view.PermissionEnableGuideView;

import app.permission.guide.PermissionGuideAnimationStarter;

public final class SlideInEndListener extends AnimatorListenerAdapter {

    public final PermissionEnableGuideActivity activity;

    public SlideInEndListener(PermissionEnableGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.guideHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs, not when the animation ends, because the
                // activity may begin finishing between the two.
                if (activity.isFinishing()) {
                    return;
                }

                PermissionEnableGuideView guideView = activity.guideView;
                guideView.post(new PermissionGuideAnimationStarter(guideView));
            }
        });
    }
}
