/*
 * Copies each frame's animated fraction into the toggle view's progress and asks it to redraw;
 * postInvalidate allows this call from any thread.
 */
package app.permission.guide;

import android.animation.ValueAnimator;

import com.alsato.boost.telsara.ui.view.PermissionEnableGuideView;

public final class GuideProgressListener implements ValueAnimator.AnimatorUpdateListener {

    public final PermissionEnableGuideView guideView;

    public GuideProgressListener(PermissionEnableGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float progress = animation.getAnimatedFraction();
        guideView.toggleView.progress = progress;
        guideView.toggleView.postInvalidate();
    }

}
