/*
 * Draws three concentric ring outlines that expand from the view's centre, fade as they grow and
 * restart from zero, redrawing continuously while shouldAnimate is true. onMeasure seeds the rings
 * at a third, at two thirds and at the whole of the smaller side, and that side also serves as the
 * largest radius.
 */
package com.alsato.boost.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.util2.DensityUtils;

public class CircularWaveView extends View {

    public final int[] radii = new int[3];
    public Paint paint;
    public int maxRadius;
    public boolean shouldAnimate = true;

    public CircularWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtils.toPxInt(getContext(), 1));
        paint.setColor(0xFF36C27F);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!shouldAnimate) {
            return;
        }

        // Also keeps the alpha calculation below from dividing by zero before the view is
        // measured.
        if (maxRadius <= 0) {
            return;
        }

        for (int i = 0; i < radii.length; i++) {
            int radius = radii[i];
            if (radius >= maxRadius) {
                radii[i] = 0;
            } else {
                radii[i] = radius + DensityUtils.toPxInt(getContext(), 1.5f);
            }
            // Alpha falls linearly with radius. With maxRadius 300, a ring at 150 is drawn at
            // alpha 127 and a fresh ring at radius 0 is drawn at 255.
            paint.setAlpha((maxRadius - radii[i]) * 255 / maxRadius);
            canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, radii[i], paint);
        }

        // Requests the next frame at once. The early returns above skip this call, which ends the
        // loop, and turning animation back on takes effect at the next draw.
        this.invalidate();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minLength = Math.min(getMeasuredWidth(), getMeasuredHeight());
        maxRadius = minLength;
        radii[0] = minLength / 3;
        radii[1] = minLength * 2 / 3;
        radii[2] = minLength;
    }

    public void setShouldAnimate(boolean b) {
        shouldAnimate = b;
    }
}
