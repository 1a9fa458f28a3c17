/*
 * Draws an animated field of dots that start at random points around the view's centre and move
 * inward while fading out. onMeasure works out each dot's radius range from the view size and the
 * centre part size, then resets it. onDraw draws and moves only while running is true. Each frame
 * re-posts itself after 20 ms. A dot that reaches the inner edge is given new random values.
 */
package app.mireria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

import app.util2.DensityUtils;

public final class DotsLoadingView extends View {

    public boolean running;
    public ArrayList<Dot> dots;
    /**
     * In pixels, and read only in onMeasure, so it must be set before the view is measured to take
     * effect.
     */
    public int centerPartSize;

    public DotsLoadingView(Context context) {
        super(context);

        this.running = false;
        this.centerPartSize = 0;
        this.dots = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            Dot dot = new Dot();
            this.dots.add(dot);
        }
    }

    public void setCenterPartSizePx(int value) {
        this.centerPartSize = value;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        if (w <=0 || h <= 0) {
            return;
        }

        for (Dot dot : dots) {
            // For example, a 400x600 view with centerPartSize 200 gives minRadius 100 and
            // maxRadius 450.
            dot.minRadius = this.centerPartSize / 2;
            dot.maxRadius = (int)(Math.max(w, h) * 1.5 / 2);
            dot.active = true;
            dot.reset();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }

        for (Dot dot : dots) {
            if (!dot.active) {
                continue;
            }

            // The dot is re-randomised and not drawn this frame.
            if (dot.radius <= dot.minRadius) {
                dot.reset();
                continue;
            }

            canvas.save();
            // save and restore keep one dot's translate and rotate from building up into the next
            // dot.
            canvas.translate(canvas.getWidth()/2, canvas.getHeight()/2);
            canvas.rotate(dot.angle);
            canvas.drawCircle(dot.radius, 0, dot.dotRadius, dot.paint);
            canvas.restore();

            dot.radius += dot.speed;
            dot.paint.setAlpha(dot.paint.getAlpha() + dot.alphaStep);
        }
        postInvalidateDelayed(20);
    }

    public final class Dot {
        public int angle;
        public int speed;
        public int radius;
        public int dotRadius = 3;
        public int maxRadius;
        public int minRadius;

        public int alphaStep = 0;

        public final Paint paint = new Paint();
        public boolean active = false;

        public final Random random = new Random();

        public Dot() {
            int strokeSize = DensityUtils.dpToPx(getContext(), 1.0f);
            this.paint.setColor(0xaaffffff);
            this.paint.setStrokeWidth(strokeSize);
        }

        public void reset() {
            Context context = getContext();
            int strokeSize = DensityUtils.dpToPx(context, 1.0f);

            // The dot size is a random number below 5 dp, plus 1 dp.
            this.dotRadius = random.nextInt(DensityUtils.dpToPx(context, 5.0f)) + strokeSize;

            int maxOffset = this.maxRadius - this.minRadius;
            // maxRadius must be greater than minRadius, because nextInt needs a positive bound.
            // With 100 and 450 the radius falls in 130..479, always at least 30 beyond the inner
            // edge.
            this.radius = random.nextInt(maxOffset) + 30 + this.minRadius;

            int minSpeedValue = DensityUtils.dpToPx(context, 2.0f);
            int maxSpeedValue = DensityUtils.dpToPx(context, 5.0f);
            this.speed = -(minSpeedValue + random.nextInt(maxSpeedValue));

            this.angle = random.nextInt(360);

            int alpha = 55 + random.nextInt(200);
            this.paint.setAlpha(alpha);
            // Fades the dot to about zero over its path inward. Alpha 155, speed -5 and radius 200
            // with minRadius 100 give -775/100 = -7 in integer maths. Over the 20 frames it takes
            // to travel inward, that is 140 in all.
            this.alphaStep = -Math.abs(alpha * this.speed / (this.radius - this.minRadius));
        }
    }
}
