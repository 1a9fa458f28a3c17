/*
 * On each click, slides the preview's title bar out of view or back to its resting place over 300
 * ms, alternating between the two. fullscreen works as a busy flag: it is set before the animation
 * starts and cleared by either end listener. While it is set, clicks are ignored. zoomEnabled
 * picks the direction, and each end listener flips it for the next click.
 */
package app.recyclebin.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alsato.boost.whatsappcleaner.ui.activity.RecycledFilePreviewActivity;

public final class RecycledPreviewToggleListener implements View.OnClickListener {
    public final RecycledFilePreviewActivity activity;

    public RecycledPreviewToggleListener(RecycledFilePreviewActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        if (!activity.fullscreen) {
            // Set at once, not at animation end, so a second click during the 300 ms run is
            // dropped.
            activity.fullscreen = true;

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300L);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

            if (activity.zoomEnabled) {
                ObjectAnimator objectAnimator =
                    ObjectAnimator.ofFloat(activity.titleBar, View.TRANSLATION_Y, 0f, -activity.titleBar.getHeight());
                animatorSet.playTogether(objectAnimator);
                animatorSet.addListener(new RecycledPreviewHideEndListener(activity));
            } else {
                // Given one value, the animator starts from the bar's current translation and
                // returns it to 0.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(activity.titleBar, View.TRANSLATION_Y, 0f);
                animatorSet.playTogether(objectAnimator);
                animatorSet.addListener(new RecycledPreviewShowEndListener(activity));
            }

            animatorSet.start();
        }
    }
}
