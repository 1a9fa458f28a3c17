/*
 * Vertical strip of eight rounded color swatches that reports the tapped swatch's color to a
 * single ColorListener. Each ColorSwatchView paints one filled rounded rectangle sized from its
 * measure pass, and the strip builds all swatches once in its constructor.
 */
package com.alsato.boost.screencheck.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import alsato.antivirus.boost.applock.R;

import app.util2.DensityUtils;

public class PaletteView extends LinearLayout {

    public static final class ColorSwatchView extends View {
        public static final int cornerRadius;

        static {
            // 6 dp converted to pixels once, when the class is first loaded, and shared by every
            // swatch.
            cornerRadius = DensityUtils.dpToPx(6f);
        }

        public final RectF rect;
        public final Paint paint;

        public ColorSwatchView(Context context) {
            super(context, null, 0);

            rect = new RectF(0, 0, 0, 0);

            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);

            invalidate();
        }

        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        @Override
        public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // The rectangle follows the spec sizes. With the exact 36 dp layout params the strip
            // sets, these are the swatch's 36 dp in pixels.
            rect.right = MeasureSpec.getSize(widthMeasureSpec);
            rect.bottom = MeasureSpec.getSize(heightMeasureSpec);
        }

        public void setColor(@ColorInt int color) {
            paint.setColor(color);
            invalidate();
        }
    }

    public ColorListener listener;

    public PaletteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        setOrientation(VERTICAL);
        // Each swatch takes 36 dp plus 6 dp margins on each side, so 48 dp per step. LinearLayout
        // does not collapse margins, so eight swatches plus 6 dp padding top and bottom need 8 ×
        // 48 + 12 = 396 dp of height.
        int padding = DensityUtils.dpToPx(6f);
        setPadding(padding, padding, padding, padding);

        int[] colors = new int[]{
                R.color.red,
                R.color.green,
                R.color.blue,
                R.color.pink,
                R.color.yellow,
                R.color.cyan,
                R.color.black,
                R.color.white
        };

        for (@ColorRes int resId : colors) {
            ColorSwatchView swatch = new ColorSwatchView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(36f), DensityUtils.dpToPx(36f));
            int margin = DensityUtils.dpToPx(6f);
            params.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(params);
            // The resource is resolved to a color int once here, and that int is what the click
            // handler later reports.
            @ColorInt int color = getContext().getColor(resId);
            swatch.setColor(color);
            addView(swatch);

            swatch.setOnClickListener(v -> {
                // The listener is read at click time, so setListener may be called after
                // construction; with none set, taps do nothing.
                ColorListener listener = this.listener;
                if (listener != null)
                    listener.onColorSelected(color);
            });
        }
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    public interface ColorListener {

        void onColorSelected(@ColorInt int color);
    }
}
