package com.alsato.boost.main.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import alsato.antivirus.boost.applock.R;

import app.animation2.BatteryAlphaListener;
import app.animation2.BatteryAnimatorListener;
import app.ui.listener2.AnimatorUpdateHandler;

import java.util.ArrayList;

/**
 * The battery panel at the top of the home screen (percent, time left, charging icon). While the
 * battery charges, two rings rise from the charging icon and fade, and the icon pulses.
 */
public class PrimaryBatteryView extends LinearLayout {

    public static final int defaultState = 0;

    /**
     * One rise of the rings, in milliseconds.
     */
    public static final long RING_DURATION = 1200L;

    public ImageView chargingIcon;
    public ImageView ring1Icon;
    public ImageView ring2Icon;
    public final ArrayList<ValueAnimator> animators = new ArrayList<>();

    public PrimaryBatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        chargingIcon = findViewById(R.id.iv_battery);
        ring1Icon = findViewById(R.id.iv_battery_ring_1);
        ring2Icon = findViewById(R.id.iv_battery_ring_2);
    }

    /**
     * Shows the charging icon and runs the ring animation while charging; otherwise hides both.
     */
    public void setCharging(boolean charging) {
        // Stops first so repeated calls never stack a second set of endless animators on the
        // running ones. It also returns the views to rest before visibility changes.
        stopChargingAnimation();
        int visibility = charging ? View.VISIBLE : View.GONE;
        chargingIcon.setVisibility(visibility);
        ring1Icon.setVisibility(visibility);
        ring2Icon.setVisibility(visibility);
        if (charging) {
            startChargingAnimation();
        }
    }

    public final void startChargingAnimation() {
        // Before layout the icon height is 0, so the rise falls back to 24dp in pixels, e.g. 72px
        // at density 3.
        float rise = chargingIcon.getHeight() > 0 ? chargingIcon.getHeight() : 24f * getResources().getDisplayMetrics().density;
        // stopChargingAnimation has just zeroed the translation, so getY() here is the laid-out
        // position.
        float ring1Y = ring1Icon.getY();
        float ring2Y = ring2Icon.getY();

        // The first ring rises one icon height and fades out.
        addAnimator(ValueAnimator.ofFloat(ring1Y, ring1Y - rise), new BatteryAnimatorListener(this, 0), 0L);
        addAnimator(ValueAnimator.ofFloat(1f, 0f), new BatteryAlphaListener(this, 0), 0L);
        // The second ring follows half a cycle later, widening as it rises.
        addAnimator(ValueAnimator.ofFloat(ring2Y, ring2Y - rise), new AnimatorUpdateHandler(this, 4), RING_DURATION / 2);
        addAnimator(ValueAnimator.ofFloat(1f, 1.5f), new BatteryAnimatorListener(this, 1), RING_DURATION / 2);
        // The charging icon pulses.
        addAnimator(ValueAnimator.ofFloat(1f, 0.3f, 1f), new BatteryAlphaListener(this, 1), 0L);
    }

    /**
     * Every animator runs for RING_DURATION (1200 ms) and repeats forever. It stops only when
     * stopChargingAnimation cancels it, which is why it is kept in animators.
     */
    public final void addAnimator(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener, long delay) {
        animator.setDuration(RING_DURATION);
        animator.setStartDelay(delay);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(listener);
        animators.add(animator);
        animator.start();
    }

    /**
     * Ends the animation and puts the rings and the icon back where they started.
     */
    public final void stopChargingAnimation() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
        animators.clear();
        // Cancelling leaves the views at their last animated values, so the touched properties are
        // put back by hand.
        ring1Icon.setTranslationY(0f);
        ring1Icon.setAlpha(1f);
        ring2Icon.setTranslationY(0f);
        ring2Icon.setScaleX(1f);
        chargingIcon.setAlpha(1f);
    }

    @Override
    public void onDetachedFromWindow() {
        // Without this, the endless animators keep running and keep a reference to this view after
        // it leaves the window.
        stopChargingAnimation();
        super.onDetachedFromWindow();
    }
}
