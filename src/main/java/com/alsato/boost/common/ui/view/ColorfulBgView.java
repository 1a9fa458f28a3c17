/*
 * Paints its whole area with a vertical linear gradient from startColor at the top to endColor at
 * the bottom. setColors stores both colours and asks for a redraw.
 */
package com.alsato.boost.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Background filled with a top-to-bottom gradient between two colours; screens animate it by
 * calling setColors as their state changes.
 */
public class ColorfulBgView extends View {
    public final Paint paint = new Paint();
    /**
     * ARGB colour ints, both 0 until setColors is called.
     */
    public int startColor;
    public int endColor;

    public ColorfulBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The shader is rebuilt on every draw from the current height, so it follows both resizes
        // and new colours; CLAMP keeps the end colours past the gradient's ends.
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
