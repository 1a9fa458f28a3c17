package com.alsato.boost.networkspeed.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.network.NetworkSpeedUtils;
import app.networkspeed.animation.GaugeFinishListener;
import app.networkspeed.animation.GaugeResetListener;
import app.networkspeed.animation.GaugeUpdateListener;
import app.networkspeed.animation.GaugeValueEndListener;
import app.ui.listener2.AnimatorUpdateHandler;
import app.ui.listener2.ViewAnimatorUpdateListener;

import speedtext.SpeedTextPair;

/**
 * The speed test's gauge: a 270-degree arc from bottom left to bottom right with a scale that is
 * finer at low speeds, a progress arc for the running part, a pointer at the current speed and
 * the speed as text. Values are in megabits per second (the speed in bits per second divided by
 * 1048576), as NetworkSpeedUtils.formatSpeed labels them.
 */
public class GaugeView extends View {
    public static final int DEFAULT_MODE = 0;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Scale marks; each gap between marks gets an equal share of the arc.
     */
    public static final float[] SCALE = {0, 1, 5, 10, 20, 30, 50, 75, 100};

    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcRect = new RectF();

    /**
     * The drawn arc; 270 except while a reset redraws it.
     */
    public float sweepAngle = 270.0f;
    /**
     * The arc while a reset redraws it, 0 to 270.
     */
    public float animatedValue;
    /**
     * The progress arc of the running part, 0 to sweepAngle.
     */
    public float targetValue;
    /**
     * The pointer, relative to the top of the gauge: -135 at 0, +135 at the top of the scale.
     */
    public float pointerAngle = -135.0f;
    public float currentValue;
    public String speedText;
    public String unitText;
    public boolean valueAnimating;
    public boolean angleAnimating;
    public boolean resetting;
    public GaugeListener listener;
    public ValueAnimator valueAnimator;

    public GaugeView(Context context) {
        this(context, null);
    }

    public GaugeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(12 * density);
        arcPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(12 * density);
        progressPaint.setColor(Color.rgb(51, 181, 229));
        pointerPaint.setStrokeWidth(4 * density);
        pointerPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(28 * density);
        SpeedTextPair zero = NetworkSpeedUtils.formatSpeed(0);
        speedText = zero.first;
        unitText = zero.second;
    }

    /**
     * Position of a value on the arc, 0 to 270 degrees; values above the scale stay at its end.
     */
    public final float valueToAngle(float value) {
        // Eight gaps share 270 degrees, 33.75 each. A value of 15 falls in the 10 to 20 gap: 3 ×
        // 33.75 + 33.75 × 5 / 10 = 118.125 degrees. A value of 0.5 gives 16.875, and 200 gives
        // 270.
        float share = 270.0f / (SCALE.length - 1);
        // Zero and negative values sit at the start of the arc. NaN fails every comparison and
        // ends at 270.
        if (value <= 0) {
            return 0;
        }
        for (int i = 0; i < SCALE.length - 1; i++) {
            if (value <= SCALE[i + 1]) {
                return share * i + share * (value - SCALE[i]) / (SCALE[i + 1] - SCALE[i]);
            }
        }
        return 270.0f;
    }

    /**
     * Moves the pointer and the text to a value, animated or at once.
     */
    public final void setValue(float value, boolean animate) {
        // cancel() still runs the old animator's end listener, which sets its own target. The new
        // value set afterwards is the one that stays.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        if (!animate) {
            // The end step sets value, pointer and text; it does not read the animator.
            new GaugeValueEndListener(this, value).onAnimationEnd(null);
            // postInvalidate lets this path be called off the main thread.
            postInvalidate();
            return;
        }
        valueAnimating = true;
        // Starts from currentValue, so the pointer continues from where it is rather than jumping.
        valueAnimator = ValueAnimator.ofFloat(currentValue, value);
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new GaugeUpdateListener(this));
        valueAnimator.addListener(new GaugeValueEndListener(this, value));
        valueAnimator.start();
    }

    /**
     * Sets the progress arc, animated or at once.
     */
    public final void setProgressAngle(float angle, boolean animate) {
        if (!animate) {
            targetValue = angle;
            postInvalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(targetValue, angle);
        animator.setDuration(400);
        animator.addUpdateListener(new ViewAnimatorUpdateListener(this, 2));
        animator.start();
    }

    /**
     * Back to zero for a new part: the arc is redrawn from its start, then the pointer returns
     * to 0.
     */
    public final void reset() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // While resetting is set, onDraw draws animatedValue instead of sweepAngle.
        resetting = true;
        angleAnimating = true;
        targetValue = 0;
        ValueAnimator pointerAnimator = ValueAnimator.ofFloat(currentValue, 0);
        pointerAnimator.setDuration(300);
        pointerAnimator.addUpdateListener(new GaugeUpdateListener(this));
        // valueToAngle(0) − 135 = −135, the pointer angle at the start of the scale.
        pointerAnimator.addListener(new GaugeFinishListener(this, valueToAngle(0) - 135.0f));
        // The grey arc vanishes and grows back to 270 over 300 ms. The pointer animator is handed
        // to the sweep's end listener, so the pointer returns only after the sweep.
        sweepAngle = 0;
        animatedValue = 0;
        ValueAnimator sweepAnimator = ValueAnimator.ofFloat(0, 270.0f);
        sweepAnimator.setDuration(300);
        sweepAnimator.addUpdateListener(new AnimatorUpdateHandler(this, 5));
        sweepAnimator.addListener(new GaugeResetListener(this, pointerAnimator));
        sweepAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = arcPaint.getStrokeWidth();
        // The largest centred square, inset by one stroke on each side so the round caps are not
        // clipped. A 400×300 px view with a 12 px stroke gives a 276 px square at left 62, top 12.
        float size = Math.min(getWidth(), getHeight()) - stroke * 2;
        // A view too small for the strokes draws nothing.
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        arcRect.set(left, top, left + size, top + size);
        // 135 degrees is the bottom left, where the scale starts.
        float arc = resetting && sweepAngle < 270.0f ? animatedValue : sweepAngle;
        canvas.drawArc(arcRect, 135, arc, false, arcPaint);
        // The progress arc is capped at the grey arc, so during a reset it never runs past it.
        canvas.drawArc(arcRect, 135, Math.min(targetValue, arc), false, progressPaint);

        float cx = arcRect.centerX();
        float cy = arcRect.centerY();
        // pointerAngle is measured from the top, while canvas angles start at 3 o'clock with y
        // pointing down. For −135 this gives −225 degrees, pointing to the bottom left.
        double radians = Math.toRadians(pointerAngle - 90);
        // The pointer stops two strokes short of the arc's radius.
        float length = size / 2 - stroke * 2;
        canvas.drawLine(cx, cy, (float) (cx + length * Math.cos(radians)),
                (float) (cy + length * Math.sin(radians)), pointerPaint);
        // The text baseline sits one stroke above the bottom of the arc's square.
        canvas.drawText(speedText + " " + unitText, cx, arcRect.bottom - stroke, textPaint);
    }

    /**
     * Told about the gauge by its screen.
     */
    public interface GaugeListener {
    }
}
