/*
 * Draws a ring of 30 outlined ovals spaced 12 degrees apart and fading in alpha. The ring is
 * turned by rotation and narrowed by scale, and listeners update both fields while an animator
 * runs. The oval height is centerPartSize. If no positive size is set, it takes the measured
 * width.
 */
package app.mireria.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.util2.DensityUtils;

public final class SpinnerView extends View {

    public Paint paint;
    public AnimatorSet animatorSet;
    public RectF bounds;

    public int centerPartSize;

    public float scale; //from 0 to 0.2
    public float rotation; //from 0 to 360

    public SpinnerView(Context context) {
        super(context);

        this.centerPartSize = -1;
        this.scale = 0f;
        this.rotation = 0f;

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(DensityUtils.dpToPx(context, 1.0f));

        this.bounds = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        this.paint.setColor(Color.WHITE);

        // For example, centerPartSize 100 and scale 0.2 give an oval 80 px wide and 100 px high.
        float scaledSize = centerPartSize * (1 - scale);
        bounds.set((w - scaledSize) / 2, (h - centerPartSize) / 2.0f, (w + scaledSize) / 2, (h + centerPartSize) / 2.0f);
        final float angle = rotation;

        // Each rotate below adds to the previous one, so oval i ends up at rotation + (i + 1) * 12
        // degrees.
        canvas.rotate(angle, w / 2, h / 2);
        int rotateCount = 30;
        float rotateAngle = 360.0f / rotateCount;
        for (int i = 0; i < rotateCount; ++i) {
            // Draw from solid to faint.
            paint.setAlpha(Math.max(255 - i * 20, 20));
            canvas.rotate(rotateAngle, w / 2, h / 2);
            canvas.drawOval(bounds, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onDraw recalculates bounds on every frame, so this value is replaced before it is used.
        this.bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        if (this.centerPartSize <= 0) {
            this.centerPartSize = getMeasuredWidth();
        }
    }

    public void setCenterPartSizePx(int value) {
        this.centerPartSize = value;
    }
}
