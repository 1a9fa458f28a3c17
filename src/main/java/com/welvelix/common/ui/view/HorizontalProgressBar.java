package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat horizontal progress bar: the view's background is the track, and a bar in the foreground
 * color fills progress/max of the width from the start side.
 */
public class HorizontalProgressBar extends View {
    public int progress = 0;
    public int max = 100;
    public final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        foregroundPaint.setColor(Color.parseColor("#FF3F7BEB"));
    }

    /**
     * Values outside 0..max are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * A max below 1 is taken as 1.
     */
    public void setMax(int max) {
        this.max = Math.max(1, max);
        // Progress is clamped to the new max, so the bar never draws past the width.
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    public void setForegroundColor(int color) {
        foregroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Float division, since int division would give 0 until progress reaches max. Example:
        // width 300 with progress 30 of 100 fills 90 px.
        float filled = getWidth() * (progress / (float) max);
        if (filled <= 0) {
            return;
        }
        // In right-to-left layouts the bar fills from the right edge.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            canvas.drawRect(getWidth() - filled, 0, getWidth(), getHeight(), foregroundPaint);
        } else {
            canvas.drawRect(0, 0, filled, getHeight(), foregroundPaint);
        }
    }
}
