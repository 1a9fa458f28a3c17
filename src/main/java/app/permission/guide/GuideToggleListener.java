/*
 * Sets the toggle's state around one run of the guide's progress animation. At the start it is
 * marked checked with progress 0, so it draws from the beginning, and at the end its dragging flag
 * is set.
 */
package app.permission.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.telsara.ui.view.PermissionEnableGuideView;
import com.welvelix.common.runtimepermissionguide.ui.view.ToggleView;

public final class GuideToggleListener extends AnimatorListenerAdapter {

    public final PermissionEnableGuideView guideView;

    public GuideToggleListener(PermissionEnableGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        ToggleView toggleView = guideView.toggleView;
        toggleView.checked = true;
        toggleView.progress = 0;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        guideView.toggleView.dragging = true;
    }

}
