/*
 * Draws a ring-shaped track and, over it, either a progress arc or a spinning quarter arc. The
 * setters store progress, max, color or mode and then invalidate, and onDraw reads those fields.
 * updateSpin is the only place that creates or stops the infinite spin animator. It runs on mode
 * change, attach, detach and visibility change, and each run checks the current conditions. The
 * animator writes spinAngle and invalidates on each frame, so the indeterminate arc moves only
 * while it runs.
 */
package com.welvelix.common.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.R$styleable;

import alsato.antivirus.boost.applock.R;

import app.util2.DensityUtils;

/**
 * A ring progress indicator. Determinate, it fills progress/max of the ring clockwise from the
 * top; indeterminate, a quarter arc spins around the ring until the view leaves the window.
 * Attributes (CircularProgressAttrs): 0 track color, 1 indeterminate, 2 max, 3 progress color,
 * 4 ring width.
 */
public class CircularProgressBar extends View {
    public int progress = 0;
    /**
     * Kept at least 1 by the constructor and setMax, so the sweep division in onDraw never divides
     * by zero.
     */
    public int max = 100;
    public boolean indeterminate;
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF ringRect = new RectF();
    /**
     * The current spin rotation in degrees, 0 to 360, written by spinAnimator.
     */
    public float spinAngle;
    public ValueAnimator spinAnimator;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int trackColor = Color.parseColor("#FFE0E0E0");
        int progressColor = ContextCompat.getColor(context, R.color.th_primary);
        float ringWidth = DensityUtils.dpToPx(context, 4.0f);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R$styleable.CircularProgressAttrs, 0, 0);
            trackColor = ta.getColor(0, trackColor);
            // When the constructor sets indeterminate, the view is not yet attached, so spinning
            // starts only in onAttachedToWindow.
            indeterminate = ta.getBoolean(1, false);
            max = Math.max(1, ta.getInt(2, max));
            progressColor = ta.getColor(3, progressColor);
            ringWidth = ta.getDimension(4, ringWidth);
            ta.recycle();
        }
        // Both paints share the stroke width so the arc lies exactly on the track, and round caps
        // give the arc rounded ends.
        for (Paint paint : new Paint[]{trackPaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        trackPaint.setColor(trackColor);
        progressPaint.setColor(progressColor);
    }

    /**
     * Values outside 0..max are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        updateSpin();
        invalidate();
    }

    private void updateSpin() {
        // Spins only while indeterminate, attached and visible, so a view that is hidden or gone
        // from the screen does not keep an endless animation running.
        boolean spin = indeterminate && isAttachedToWindow() && getVisibility() == VISIBLE;
        // The null check keeps a second animator from starting when one is already spinning.
        if (spin && spinAnimator == null) {
            spinAnimator = ValueAnimator.ofFloat(0, 360);
            spinAnimator.setDuration(1000);
            // A linear animation from 0 to 360 over 1000 ms, repeated forever, makes one even turn
            // per second.
            spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
            spinAnimator.setInterpolator(new LinearInterpolator());
            spinAnimator.addUpdateListener(animation -> {
                spinAngle = (float) animation.getAnimatedValue();
                invalidate();
            });
            spinAnimator.start();
        } else if (!spin && spinAnimator != null) {
            spinAnimator.cancel();
            // Cleared so that the next updateSpin that needs a spin builds a fresh animator.
            spinAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the spin for a view that became indeterminate before it was attached.
        updateSpin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateSpin();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Stops or restarts the spin when the view is hidden or shown again.
        updateSpin();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is a 48 dp square, which the parent's measure spec may override.
        int size = DensityUtils.dpToPx(getContext(), 48.0f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = progressPaint.getStrokeWidth() / 2;
        // The ring is inset by half the stroke so the stroke stays inside the view. Example: a 144
        // px view with a 12 px stroke gives inset 6 and diameter 132, centered at left 6.
        float diameter = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
        // Padding and stroke can leave no room for the ring, and then nothing is drawn.
        if (diameter <= 0) {
            return;
        }
        float left = (getWidth() - diameter) / 2;
        float top = (getHeight() - diameter) / 2;
        ringRect.set(left, top, left + diameter, top + diameter);
        canvas.drawOval(ringRect, trackPaint);
        if (indeterminate) {
            // Angle -90 is the top of the ring, so the quarter arc starts at the top turned by
            // spinAngle and sweeps 90 degrees clockwise.
            canvas.drawArc(ringRect, spinAngle - 90, 90, false, progressPaint);
        } else if (progress > 0) {
            // Example: progress 25 of max 100 sweeps 360 × 25 / 100 = 90 degrees, from the top to
            // the right-hand side.
            canvas.drawArc(ringRect, -90, 360f * progress / max, false, progressPaint);
        }
    }
}
