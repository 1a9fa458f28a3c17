/*
 * Builds the cleaning animation from three stacked children that share one centre size: a
 * full-size dots layer, a spinner that fills the centre part and an icon half that size. The
 * spinner and the icon are both centred. CleaningAnimator gets the dots layer and the icon and
 * drives them; the spinner is not handed to it.
 */
package com.alsato.boost.mireria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import alsato.antivirus.boost.applock.R;

import app.mireria.view.DotsLoadingView;
import app.mireria.view.SpinnerView;
import app.util2.DensityUtils;
import cleaning.CleaningAnimator;

/**
 * Animation of the junk cleaning screen: dots flying into the centre, a spinning ring and a
 * pulsing clean icon in the middle. StartAnimationRunnable starts it; the screen stops it.
 */
public class JunkCleaningView extends FrameLayout {
    public static final int CENTER_PART_SIZE_DP = 120;

    public final DotsLoadingView animationView;
    public final SpinnerView spinnerView;
    public final ImageView iconView;
    public final CleaningAnimator cleaningAnimator;

    public JunkCleaningView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Converted once, so the dots layer, the spinner and the icon all work from the same pixel
        // size.
        int centerPartSize = DensityUtils.dpToPx(context, CENTER_PART_SIZE_DP);

        animationView = new DotsLoadingView(context);
        animationView.setCenterPartSizePx(centerPartSize);
        addView(animationView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        spinnerView = new SpinnerView(context);
        spinnerView.setCenterPartSizePx(centerPartSize);
        // FrameLayout draws later children on top, so the spinner lies over the dots and the icon
        // lies over both.
        addView(spinnerView, new LayoutParams(centerPartSize, centerPartSize, Gravity.CENTER));

        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.img_vector_junk_scan_01);
        // The icon is half the centre part, so with 120 dp it is a 60 dp square and fits inside
        // the spinner's square.
        int iconSize = centerPartSize / 2;
        addView(iconView, new LayoutParams(iconSize, iconSize, Gravity.CENTER));

        // Created last, after both views it animates have been built and added.
        cleaningAnimator = new CleaningAnimator(animationView, iconView);
    }
}
