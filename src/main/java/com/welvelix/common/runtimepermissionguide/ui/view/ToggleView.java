/*
 * Draws a small switch: a rounded track and a shadowed thumb whose position follows progress from
 * 0 to 1, plus a fading halo while checked and not dragging. Outside code sets state through the
 * public fields and setProgress; reset returns to unchecked with grey colours.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.welvelix.common.permissionguide.R$styleable;

public class ToggleView extends View {
    public Paint trackPaint;
    public final Paint shadowPaint = new Paint();
    public Paint haloPaint;

    @ColorInt
    public int onColor;
    @ColorInt
    public int offColor;
    @ColorInt
    public int haloColor;
    public float progress;
    public boolean checked;
    public boolean dragging;
    public float density;

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Style indexes 1 and 0 give the checked thumb and track colours, with green defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.PermissionGuideTipIndicator, 0, 0);
        try {
            onColor = a.getColor(1, 0xFF87D065);
            offColor = a.getColor(0, 0xFF5BA547);
        } finally {
            a.recycle();
        }

        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(0xFFB0B0B0);
        shadowPaint.setShadowLayer(5.0f, 3.0f, 3.0f, 0x80000000);
        // A software layer is used so the shadow layer on the thumb paint is rendered.
        setLayerType(LAYER_TYPE_SOFTWARE, shadowPaint);

        trackPaint = new Paint();
        trackPaint.setColor(0xFF868686);

        haloPaint = new Paint();
        haloPaint.setColor(0x7787D065);
        haloColor = 0xFFB0B0B0;

        density = getResources().getDisplayMetrics().density;
    }

    public final void reset() {
        checked = false;
        dragging = false;
        progress = 0f;
        shadowPaint.setColor(0xFFB0B0B0);
        trackPaint.setColor(0xFF868686);
        postInvalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        final float height = getHeight();
        final float width = getWidth();

        // onDraw only switches to the checked colours; returning to grey is left to reset.
        if (checked) {
            trackPaint.setColor(offColor);
            shadowPaint.setColor(onColor);
        }

        float radius = 10f * density;
        float lineStrokeWidth = 5f * density;
        // Two 5dp end circles and a rect 10dp high (height − 2·cy equals radius) and 20dp long
        // (width − 2·cx equals 4·5dp) form the track. With density 2 and width 200: cx = 80, the
        // track spans 80 to 120, and progress 0.5 puts the thumb at 100.
        float cy = (height - radius) / 2;
        float cx = (width - 4f * lineStrokeWidth) / 2;

        canvas.drawCircle(cx, height / 2f, lineStrokeWidth, trackPaint);
        canvas.drawCircle(width - cx, height / 2f, lineStrokeWidth, trackPaint);
        canvas.drawRect(cx, cy, width - cx, height - cy, trackPaint);
        canvas.drawCircle((width - cx * 2f) * progress + cx, height / 2f, radius / 1.2f, shadowPaint);

        if (checked && !dragging) {
            // Halo fades out as it expands
            int alpha = Math.round((1f - progress) * (haloColor >>> 24));

            Paint paint = this.haloPaint;
            // At progress 1 the halo reaches a radius of 20dp with alpha 0. haloPaint's initial
            // colour is replaced here by haloColor.
            paint.setColor(haloColor & 0xFFFFFF | alpha << 24);
            canvas.drawCircle(width / 2f, height / 2f, radius * 2f * progress, paint);
        }
    }

    public void setProgress(float val) {
        progress = val;
        postInvalidate();
    }
}
