/*
 * Draws a horizontal progress bar. A translucent white track covers the whole view, and an opaque
 * white bar grows from the left edge to the progress share of the width. setProgress stores a
 * clamped value and invalidates, so onDraw repaints with it.
 */
package com.alsato.boost.antivirus.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin progress line: the filled part grows from the left with the progress, 0 to 100.
 */
public final class ProgressLineView extends View {
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int progress;

    public ProgressLineView(Context context) {
        this(context, null);
    }

    public ProgressLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0x33FFFFFF);
        progressPaint.setColor(Color.WHITE);
    }

    /**
     * Values outside 0 to 100 are clamped.
     */
    public final void setProgress(int progress) {
        // Example: 130 becomes 100 and -5 becomes 0, so the bar never overruns the track or draws
        // backwards.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        // The float divisor keeps fractional widths: at width 250 and progress 33 the bar ends at
        // 82.5 pixels.
        canvas.drawRect(0, 0, width * progress / 100f, height, progressPaint);
    }
}
