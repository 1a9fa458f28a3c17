/*
 * Draws two concentric 100-degree arcs whose start angle comes from a looping animator. Attaching
 * to a window builds and starts the animator, each frame stores the angle and invalidates, and
 * onDraw reads it. Detaching cancels and drops the animator.
 */
package lib.cleaner.core.boost.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Two arcs turning round the middle of the view while a boost runs; they turn for as long as the
 * view is attached to a window.
 */
public class BoostingView extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private ValueAnimator rotateAnimator;
    private float angle;

    public BoostingView(Context context) {
        super(context);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is built on every attach because detach sets the field to null; one full
        // 360-degree turn takes 1200 ms at constant speed and repeats without end.
        rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotateAnimator.setDuration(1200);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
        rotateAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shorter side sets the circle so it fits; before layout both sides are 0 and nothing
        // is drawn.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The stroke is a thirtieth of the size and the radius leaves one stroke of margin: on a
        // 300 px square, stroke 10 and radius 140 give bounds from 10 to 290 around centre 150.
        float stroke = size / 30f;
        arcPaint.setStrokeWidth(stroke);
        float radius = size / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        arcPaint.setAlpha(255);
        canvas.drawArc(arcBounds, angle, 100f, false, arcPaint);
        // The inner arc turns the other way and is fainter.
        float inner = radius * 0.8f;
        arcBounds.set(cx - inner, cy - inner, cx + inner, cy + inner);
        arcPaint.setAlpha(128);
        canvas.drawArc(arcBounds, -angle, 100f, false, arcPaint);
    }
}
