/*
 * Slides the guide view up from below into its place over one second, easing in and out.
 * SlideInEndListener is attached to continue when the slide ends.
 */
package app.telsara.listener;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alsato.boost.telsara.ui.activity.PermissionEnableGuideActivity;

public final class SlideInRunnable implements Runnable {

    public final PermissionEnableGuideActivity activity;

    public SlideInRunnable(PermissionEnableGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The start offset equals the view's own height. A 400 px view starts at translationY 400
        // and moves to 0. A height of 0 means the view does not move.
        int height = activity.guideView.getHeight();
        ObjectAnimator guideViewTranslation2 = ObjectAnimator.ofFloat(activity.guideView, View.TRANSLATION_Y,
                height, 0);
        guideViewTranslation2.setDuration(1000L);
        guideViewTranslation2.setInterpolator(new AccelerateDecelerateInterpolator());
        // The view stays hidden until start() has applied the first animated value. It then
        // appears already at its lower offset instead of showing briefly in its final place.
        activity.guideView.setVisibility(View.INVISIBLE);
        guideViewTranslation2.addListener(new SlideInEndListener(activity));
        guideViewTranslation2.start();
        activity.guideView.setVisibility(View.VISIBLE);
    }
}
