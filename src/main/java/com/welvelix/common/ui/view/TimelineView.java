package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DensityUtils;

/**
 * The marker column of a timeline row: a marker in the middle with a line running up to the top
 * edge (the start line) and one running down to the bottom edge (the end line). Rows at the ends of
 * the list turn one of the lines off.
 */
public class TimelineView extends View {
    /**
     * Drawn centred over the lines; when null, only the lines are drawn.
     */
    public Drawable marker;
    public boolean drawStartLine = true;
    public boolean drawEndLine = true;
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int markerSize;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#FFD8D8D8"));
        linePaint.setStrokeWidth(DensityUtils.dpToPx(context, 2.0f));
        markerSize = DensityUtils.dpToPx(context, 12.0f);
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    /**
     * Redraws after drawStartLine or drawEndLine changed.
     */
    public void refreshLines() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the wanted size unless the parent's spec fixes or caps it, so a taller
        // row still gets its full height and the lines stretch to fill it.
        int width = resolveSize(markerSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(markerSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is the centre of the padded content area. A width of 40 with left padding 4 and
        // right padding 8 gives 4 + 28 / 2 = 18.
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Vertical padding is ignored here, so the lines reach the top and bottom edges and
        // adjacent rows join up.
        float centerY = getHeight() / 2f;
        float half = markerSize / 2f;
        if (drawStartLine) {
            // Lines stop at the marker's edge rather than running under it.
            canvas.drawLine(centerX, 0, centerX, centerY - half, linePaint);
        }
        if (drawEndLine) {
            canvas.drawLine(centerX, centerY + half, centerX, getHeight(), linePaint);
        }
        if (marker != null) {
            // Bounds are set on every draw because the view's size can change between draws.
            marker.setBounds((int) (centerX - half), (int) (centerY - half), (int) (centerX + half), (int) (centerY + half));
            marker.draw(canvas);
        }
    }
}
