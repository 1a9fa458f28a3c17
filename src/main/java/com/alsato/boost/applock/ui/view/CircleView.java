/*
 * Draws an outlined, anti-aliased circle. Its colour comes from the first CircleView attribute and
 * defaults to white. The stroke is 1.5 dp wide. setCircleColor changes the colour and redraws.
 */
package com.alsato.boost.applock.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import app.util2.DensityUtils;

import alsato.antivirus.boost.applock.R;

/**
 * The outlined circle used in TripleCircleView.
 */
public class CircleView extends View {

    public Paint paint;
    @ColorInt
    public int color;

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleView,
                0, 0);
        try {
            color = typedArray.getColor(
                    0,
                    Color.WHITE);
        } finally {
            // Recycling in finally returns the TypedArray even if reading the colour throws.
            typedArray.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(context, 1.5f));
        paint.setColor(color);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int width = getWidth();

        // Only the width is used, so the view is assumed to be square. At width 40 the centre is
        // (20, 20) and the radius is 18, which keeps the stroke inside the edge. Integer division
        // puts the centre of an odd width such as 41 at 20.
        canvas.drawCircle(width / 2, width / 2, (width / 2f) - 2,
                paint);
    }

    public void setCircleColor(int color) {
        this.color = color;

        paint.setColor(color);
        // invalidate makes onDraw run again with the new paint colour.
        invalidate();
    }

}
