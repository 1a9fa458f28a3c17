/*
 * Restarts the permission guide animation one second after a run ends: it posts a new
 * PermissionGuideAnimationStarter through the view's handler and then onto the view's own queue,
 * and that starter checks enabled before running again.
 */
package app.permission.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.telsara.ui.view.PermissionEnableGuideView;

public final class GuideAnimationEndListener extends AnimatorListenerAdapter {

    public final PermissionEnableGuideView guideView;

    public GuideAnimationEndListener(PermissionEnableGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        guideView.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                guideView.post(new PermissionGuideAnimationStarter(guideView));
            }
        }, 1000);
    }

}
