/*
 * Layout that paints two effects beneath its children: a circle in the theme's primary colour that
 * grows and fades with fraction, and a full-size stroked rectangle with an alpha set from outside.
 * Callers switch each effect on with showCircle or showHl and drive it with setFraction or
 * setHlAlpha; both setters schedule a redraw.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.applovin.sdk.R;

import app.popup.ThemeAttrUtils;

public class RippleView extends LinearLayout {
    public final Paint strokePaint = new Paint();
    public final Paint circlePaint = new Paint();

    public float fraction;
    public int hlAlpha;
    public boolean showCircle;
    public boolean showHl;

    @ColorInt
    public final int primaryColor;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        strokePaint.setStyle(Paint.Style.STROKE);// 画笔填充模式：空心
        strokePaint.setStrokeWidth(20f);// 画笔宽度
        // The theme attribute supplies the colour, with a colour resource as fallback. It colours
        // both the stroke and the ripple.
        primaryColor = getResources().getColor(ThemeAttrUtils.resolveAttrResourceId(R.attr.colorPrimary, context, alsato.antivirus.boost.applock.R.color.th_primary));
        strokePaint.setColor(primaryColor);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (showCircle) {
            // Centre sits at two thirds of the width. For a 300×100 view: centre (200, 50), full
            // radius 200; at fraction 0.5 the radius is 100 and the alpha is half the primary
            // alpha.
            float circleX = (getWidth() << 1) / 3f;
            float circleY = getHeight() / 2f;
            float radius = Math.max(circleX, circleY);

            int alpha = Math.round((1f - fraction) * (primaryColor >>> 24));

            Paint paint = this.circlePaint;
            int baseColor = paint.getColor();

            // Keeps the RGB and replaces only the alpha byte. The paint's previous colour is
            // restored after drawing.
            paint.setColor(primaryColor & 0xFFFFFF | alpha << 24);
            canvas.drawCircle(circleX, circleY, radius * fraction, paint);
            paint.setColor(baseColor);
        }

        if (showHl) {
            Paint paint = this.strokePaint;
            int baseColor = paint.getColor();

            // hlAlpha is shifted into the top byte, so values are expected in 0–255.
            paint.setColor(baseColor & 0xFFFFFF | hlAlpha << 24);

            canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);
            paint.setColor(baseColor);
        }

        // Children draw last, so both effects sit beneath them.
        super.dispatchDraw(canvas);
    }

    public void setFraction(float mFraction) {
        fraction = mFraction;
        postInvalidate();
    }

    public void setHlAlpha(int mHlAlpha) {
        hlAlpha = mHlAlpha;
        postInvalidate();
    }

}
