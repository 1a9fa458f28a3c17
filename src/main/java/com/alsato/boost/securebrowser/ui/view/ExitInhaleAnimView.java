/*
 * Draws a bitmap through a 40 by 40 mesh so that it narrows toward the center and slides down as
 * progress rises, for the exit inhale effect. onMeasure copies the view size into the shared
 * InhaleWarper and sets scaledBitmapHeight, which onDraw reads. setBitmap must be called before
 * the first draw, since onDraw passes the bitmap to drawBitmapMesh. Progress is set from outside
 * through setProgress, which triggers a redraw.
 */
package com.alsato.boost.securebrowser.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import anim.InhaleWarper;

/**
 * 浏览器主页 退出/吸附 动画的视图
 */
public class ExitInhaleAnimView extends View {
    public float progress;
    public ValueAnimator animator;
    public static final int DEFAULT_VALUE = 0;

    public final Paint paint = new Paint();

    /**
     * 扭曲工具
     */
    public InhaleWarper warper;

    /**
     * 扭曲的位图对象
     */
    public Bitmap bitmap;

    public ExitInhaleAnimListener listener;

    public ExitInhaleAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        paint.setAntiAlias(true);
        warper = new InhaleWarper();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        InhaleWarper warper = this.warper;
        float progress = this.progress;
        InhaleWarper.Line leftLine;
        InhaleWarper.Line rightLine;
        // There are two phases. Up to 0.6 the left edge's second value grows from 0 to 0.4·width
        // and the right edge's falls from 1.1·width to 0.6·width. For example, width 1000 and
        // progress 0.3 give 200 and 850. After 0.6 both values stay fixed.
        if (progress <= 0.6F) {
            float width = warper.width;
            float height = warper.height;
            leftLine = warper.new Line(0.0F, progress / 0.6F * (0.4F * width), height);
            rightLine = warper.new Line(width, (0.6F - progress) * (0.5F * width) / 0.6F + width * 0.6F, height);
        } else {
            float width = warper.width;
            float height = warper.height;
            leftLine = warper.new Line(0.0F, 0.4F * width, height);
            rightLine = warper.new Line(width, 0.6F * width, height);
        }
        // The whole mesh moves down by height·progress; with height 2000 and progress 0.5 that is
        // 1000 pixels.
        float offsetY = warper.height * progress;
        // 41 x 41 mesh vertices, an x and a y for each
        final float[] verts = new float[3362];
        int index = 0;
        for (int row = 0; row <= 40; row++) {
            for (int col = 0; col <= 40; col++) {
                // Each row's y is spaced evenly down the scaled bitmap height plus the offset. The
                // row's left and right x follow the edge curves through the interpolator at
                // y/length, and the 41 columns are spaced evenly between them.
                float y = warper.scaledBitmapHeight * row / 40.0F + offsetY;
                float leftX = warper.interpolator.getInterpolation(y / (leftLine.length - 0.0F))
                        * (leftLine.end - leftLine.start) + leftLine.start;
                float rightX = warper.interpolator.getInterpolation(y / (rightLine.length - 0.0F))
                        * (rightLine.end - rightLine.start) + rightLine.start;
                verts[index] = (rightX - leftX) * col / 40.0F + leftX;
                index++;
                verts[index] = y;
                index++;
            }
        }
        Bitmap bitmap = this.bitmap;
        // The mesh width and height of 40 match the loop bounds; no vertex offset or colors are
        // used.
        canvas.drawBitmapMesh(bitmap, 40, 40, verts, 0, null, 0, paint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();

        if (w <= 0 || h <= 0) {
            return;
        }
        warper.width = w;
        warper.height = h;
        warper.interpolator = new AccelerateDecelerateInterpolator();

        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // The bitmap height is scaled so the bitmap fills the view width; a 1080-wide view and
            // a 540x960 bitmap give 1920.
            warper.scaledBitmapHeight = warper.width / bitmapWidth * bitmapHeight;
        }
    }

    public void setBitmap(@NonNull Bitmap bitmap) {
        this.bitmap = bitmap;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // This uses whatever warper.width holds at this point; onMeasure repeats the calculation
        // once the real width is known.
        warper.scaledBitmapHeight = warper.width / bitmapWidth * bitmapHeight;
    }

    public void setExitInhaleAnimListener(ExitInhaleAnimListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        // The value is not clamped. Above 0.6 the edge shape stays fixed while the downward offset
        // keeps growing.
        this.progress = progress;
        invalidate();
    }

    public interface ExitInhaleAnimListener {

    }
}
