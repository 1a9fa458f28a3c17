package com.alsato.boost.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar for the home-screen widgets. A widget cannot hold a custom view, so the bar is
 * laid out off screen, drawn into a bitmap and that bitmap goes into the widget. The filled part
 * is drawn with one of three drawables, picked by how good or bad the value is for its kind.
 */
public class WidgetHorizontalProgressBar extends View {

    /**
     * BATTERY: a low value is bad (below 20 red, below 50 orange). STORAGE: a high value is bad
     * (85 and above red, 60 and above orange), the bounds of the storage card on the result page.
     */
    public enum ProgressType {
        BATTERY, STORAGE
    }

    public int progress;
    public Drawable progressDrawable;

    public WidgetHorizontalProgressBar(Context context) {
        super(context);
    }

    public WidgetHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param progress 0 to 100; values outside are clamped.
     */
    public void setProgress(int progress, Drawable normalDrawable, Drawable warningDrawable, Drawable dangerDrawable, ProgressType type) {
        // The value is clamped first, so the thresholds and the width sum in onDraw always see 0
        // to 100. For example, 130 becomes 100 and fills the whole bar.
        this.progress = Math.max(0, Math.min(100, progress));
        if (type == ProgressType.BATTERY) {
            // At the boundaries, 19 is danger, 20 to 49 is warning, and 50 and up is normal.
            progressDrawable = this.progress < 20 ? dangerDrawable : (this.progress < 50 ? warningDrawable : normalDrawable);
        } else {
            // At the boundaries, 85 and up is danger, 60 to 84 is warning, and below 60 is normal.
            progressDrawable = this.progress >= 85 ? dangerDrawable : (this.progress >= 60 ? warningDrawable : normalDrawable);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before setProgress has picked a drawable, or at 0, where the filled
        // part would have no width.
        if (progressDrawable == null || progress == 0) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        // The multiplication comes before the division, so integer division loses under one pixel.
        // For example, with width 200, paddings 10 and progress 45: 10 + 180 * 45 / 100 = 91.
        int filledRight = left + (right - left) * progress / 100;
        progressDrawable.setBounds(left, getPaddingTop(), filledRight, getHeight() - getPaddingBottom());
        progressDrawable.draw(canvas);
    }
}
