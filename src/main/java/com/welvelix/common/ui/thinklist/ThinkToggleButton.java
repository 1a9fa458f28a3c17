/*
 * Draws an on/off switch whose color follows the toggled flag and whose thumb position follows
 * thumbFraction. turnOn and turnOff both go through setToggled, the only place state changes.
 * setToggled flips toggled at once, moves thumbFraction either by a 200 ms animator or in one
 * jump, and then calls the listener without waiting. onDraw reads both fields on each frame, so
 * the color changes as soon as the state changes while the thumb is still sliding.
 */
package com.welvelix.common.ui.thinklist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import alsato.antivirus.boost.applock.R;

import app.util2.DensityUtils;

/**
 * An on/off switch drawn as a rounded track with a round thumb. It does not flip itself on a tap:
 * the owner calls turnOn/turnOff, and the toggle listener hears every change of state.
 */
public class ThinkToggleButton extends View {
    public boolean toggled;
    public ToggleListener toggleListener;
    /**
     * Thumb position from 0 (off, start side) to 1 (on, end side).
     */
    public float thumbFraction;
    /**
     * Kept so that a later change can cancel an animation that is still running.
     */
    public ValueAnimator animator;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF trackRect = new RectF();
    public final int onColor;
    public final int offColor = Color.parseColor("#FFBDBDBD");

    public ThinkToggleButton(Context context) {
        this(context, null);
    }

    public ThinkToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = ContextCompat.getColor(context, R.color.th_primary);
        // Clickable so taps reach the click listener set by the owner; the view never changes its
        // own state on a tap.
        setClickable(true);
    }

    public void setThinkToggleButtonListener(ToggleListener listener) {
        this.toggleListener = listener;
    }

    public void turnOn(boolean animate) {
        setToggled(true, animate);
    }

    public void turnOff(boolean animate) {
        setToggled(false, animate);
    }

    /**
     * Does nothing when the state is unchanged, so the listener hears real changes only.
     */
    public final void setToggled(boolean on, boolean animate) {
        if (toggled == on) {
            return;
        }
        toggled = on;
        if (animator != null) {
            // Cancelling stops the old update listener from writing thumbFraction while the new
            // move runs.
            animator.cancel();
            animator = null;
        }
        float target = on ? 1.0f : 0.0f;
        if (animate) {
            // The animation starts from the thumb's current place, so reversing halfway (for
            // example from 0.4 back to 0) continues smoothly instead of jumping to an end.
            animator = ValueAnimator.ofFloat(thumbFraction, target);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> {
                thumbFraction = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            thumbFraction = target;
            invalidate();
        }
        if (toggleListener != null) {
            // The listener hears the new state before an animated thumb has finished moving.
            toggleListener.onToggled(this, on);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 44 x 26 dp plus padding; resolveSize lets an exact or smaller parent size win.
        int width = resolveSize(DensityUtils.dpToPx(getContext(), 44.0f) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(DensityUtils.dpToPx(getContext(), 26.0f) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float trackHeight = Math.min(contentHeight, DensityUtils.dpToPx(getContext(), 26.0f));
        // The track is 1.7 times as wide as it is tall; 26 dp tall gives about 44.2 dp wide,
        // capped at the content width.
        float trackWidth = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), trackHeight * 1.7f);
        // The switch sits at the end of the space it is given.
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + (contentHeight - trackHeight) / 2;
        trackRect.set(right - trackWidth, top, right, top + trackHeight);
        paint.setColor(toggled ? onColor : offColor);
        canvas.drawRoundRect(trackRect, trackHeight / 2, trackHeight / 2, paint);
        // The thumb is 3 dp smaller in radius than the track's rounded end, which leaves a ring of
        // track color around it.
        float radius = trackHeight / 2 - DensityUtils.dpToPx(getContext(), 3.0f);
        float startX = trackRect.left + trackHeight / 2;
        // The thumb's center travels between points half a track height in from each end, so at 0
        // and 1 it sits centered in the rounded caps.
        float endX = trackRect.right - trackHeight / 2;
        paint.setColor(Color.WHITE);
        // Example: track 26 wide high and 44.2 wide gives 18.2 of travel; fraction 0.5 puts the
        // thumb 9.1 past startX.
        canvas.drawCircle(startX + (endX - startX) * thumbFraction, trackRect.centerY(), radius, paint);
    }

    public interface ToggleListener {
        void onToggled(ThinkToggleButton button, boolean isOn);
    }
}
