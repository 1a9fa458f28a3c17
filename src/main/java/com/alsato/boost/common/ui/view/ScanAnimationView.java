package com.alsato.boost.common.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import alsato.antivirus.boost.applock.R;

import common.animation.ScanAnimationEndListener;

/**
 * The "preparing / scanning" picture of the scan screens: a first image with a second one laid
 * over it, swept by a scan line while the second image fades in and out. The cycle repeats until
 * stopScanAnimation(); ScanAnimationEndListener restarts it and, when both alternate images are
 * set, swaps the image pair every cycle.
 */
public class ScanAnimationView extends FrameLayout {

    /**
     * One sweep of the scan line, in milliseconds.
     */
    public static final long CYCLE_DURATION = 1500L;

    public ImageView firstImageView;
    public ImageView secondImageView;
    public View scanLineView;
    @DrawableRes
    public int firstImageResId;
    @DrawableRes
    public int secondImageResId;
    @DrawableRes
    public int firstAlternateImageResId;
    @DrawableRes
    public int secondAlternateImageResId;
    /**
     * True while the alternate pair is on screen.
     */
    public boolean isAlternateShown;
    /**
     * The running cycle; null when the animation is stopped.
     */
    public AnimatorSet animatorSet;

    public ScanAnimationView(Context context) {
        this(context, null);
    }

    public ScanAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_scan_animation, this, true);
        firstImageView = findViewById(R.id.iv_scan_first);
        secondImageView = findViewById(R.id.iv_scan_second);
        scanLineView = findViewById(R.id.v_scan_line);
        // The line stays hidden until startScanAnimation() shows it, so a view that never scans
        // shows only the two images.
        scanLineView.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts the repeating scan cycle; a running cycle is restarted from the beginning.
     */
    public void startScanAnimation() {
        // Stopping first means repeated calls never leave two sets driving the same views, and the
        // old set's end listener finds the field cleared.
        stopScanAnimation();
        scanLineView.setVisibility(View.VISIBLE);
        // The line sweeps the full height of the images, top to bottom; before the first layout
        // the images' 160 dp from the layout stands in for their height.
        float height = firstImageView.getHeight();
        // Before the first layout getHeight() is 0, so the height from the layout in dp is
        // converted to pixels: 160 dp at density 3.0 is 480 px.
        if (height <= 0f) {
            height = 160f * getResources().getDisplayMetrics().density;
        }
        ObjectAnimator sweep = ObjectAnimator.ofFloat(scanLineView, View.TRANSLATION_Y, 0f, height);
        sweep.setInterpolator(new LinearInterpolator());
        // The fade runs 0 to 1 to 0, so the second image is fully shown halfway through the cycle,
        // 750 ms in, when the line is halfway down.
        ObjectAnimator fade = ObjectAnimator.ofFloat(secondImageView, View.ALPHA, 0f, 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(sweep, fade);
        // The set's duration applies to both children, so the sweep and the fade always start and
        // end together.
        set.setDuration(CYCLE_DURATION);
        set.addListener(new ScanAnimationEndListener(this));
        animatorSet = set;
        set.start();
    }

    /**
     * Stops the cycle and hides the scan line. The field is cleared before cancelling, so the end
     * listener that cancel() calls does not start another cycle.
     */
    public void stopScanAnimation() {
        AnimatorSet set = animatorSet;
        animatorSet = null;
        if (set != null) {
            set.cancel();
        }
        scanLineView.setVisibility(View.INVISIBLE);
        // These resets leave the line at the top for the next start and the second image fully
        // visible while stopped.
        scanLineView.setTranslationY(0f);
        secondImageView.setAlpha(1f);
    }

    @Override
    public void onDetachedFromWindow() {
        // The cycle is stopped on detach so its end listener cannot restart it for a view that is
        // off screen.
        stopScanAnimation();
        super.onDetachedFromWindow();
    }
}
