/*
 * Inflates the single-app scan spinner from a layout resource and prepares two endless linear
 * rotations. Each rotation turns about its view's own centre: the outer one clockwise once every
 * 1.5 seconds, the inner one counter-clockwise once a second.
 */
package com.alsato.boost.antivirus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import alsato.antivirus.boost.applock.R;

/**
 * The single-app scan spinner: the app icon in the middle of two circles that turn in opposite
 * directions while the scan runs. The owner starts and cancels the two animations.
 */
public final class SpinSingleScanView extends FrameLayout {
    public final ImageView outerCircleView;
    public final ImageView innerCircleView;
    public final ImageView appIconView;
    public final RotateAnimation outerRotateAnimation;
    public final RotateAnimation innerRotateAnimation;

    public SpinSingleScanView(Context context) {
        this(context, null);
    }

    public SpinSingleScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this frame first so the three lookups below can find its
        // views; findViewById returns null for an id the layout lacks.
        inflate(context, R.layout.view_spin_single_scan, this);
        outerCircleView = findViewById(R.id.iv_outer_circle);
        innerCircleView = findViewById(R.id.iv_inner_circle);
        appIconView = findViewById(R.id.iv_app_icon);
        outerRotateAnimation = createRotation(0f, 360f, 1500);
        innerRotateAnimation = createRotation(360f, 0f, 1000);
    }

    private static RotateAnimation createRotation(float from, float to, long duration) {
        // Pivots of 0.5 relative to self on both axes turn each view about its own centre,
        // whatever its size.
        RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        // Infinite repeats with a linear interpolator give a steady spin with no easing or pause
        // at each turn.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
