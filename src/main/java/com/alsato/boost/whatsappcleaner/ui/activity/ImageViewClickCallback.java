/*
 * Shows or hides the image viewer's title bar and selection bar when a photo is tapped. Each tap
 * builds a 300 ms accelerate-decelerate AnimatorSet on the shared activity. Hiding slides the
 * title bar up and the selection bar down by their own heights, and showing slides both back to
 * zero. A listener built with the activity is attached for the end of the animation.
 */
package com.alsato.boost.whatsappcleaner.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.recyclebin.ui.ImageHideEndListener;
import app.recyclebin.ui.ImageShowEndListener;

import com.github.chrisbanes.photoview.PhotoView;

public final class ImageViewClickCallback implements WhatsGarriRenImageViewActivity.ImagePagerAdapter.ClickCallback {

    public final WhatsGarriRenImageViewActivity activity;

    public ImageViewClickCallback(WhatsGarriRenImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(PhotoView photoView) {
        // Taps that arrive while a bar animation is already running are dropped, so two sets never
        // work on the same translations at once.
        if (activity.barsAnimating) {
            return;
        }
        activity.barsAnimating = true;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        if (activity.barsVisible) {
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(activity.titleBar, View.TRANSLATION_Y, 0, -activity.titleBar.getHeight()),
                    ObjectAnimator.ofFloat(activity.selectContainer, View.TRANSLATION_Y, 0, activity.selectContainer.getHeight())
            );
            animatorSet.addListener(new ImageHideEndListener(activity));
        } else {
            // With a single value each animator starts from the bar's current translation, which
            // after a hide is minus the title bar height and plus the selection bar height.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(activity.titleBar, View.TRANSLATION_Y, 0),
                    ObjectAnimator.ofFloat(activity.selectContainer, View.TRANSLATION_Y, 0)
            );
            animatorSet.addListener(new ImageShowEndListener(activity));
        }
        animatorSet.start();
    }
}
