package lib.cleaner.core.boost.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * A rocket that flies from the bottom of the view out through the top. It takes off when the view
 * is attached to a window, and each finished flight is reported to the listener.
 */
public class FlyingRocketView extends View {
    private final Paint rocketPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint flamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private FlyingRocketViewListener listener;
    private ValueAnimator flyAnimator;
    /**
     * 0 with the rocket at the bottom, 1 once it has left through the top.
     */
    private float flyProgress;

    public interface FlyingRocketViewListener {
        void onFlyFinished();
    }

    public FlyingRocketView(Context context) {
        super(context);
        rocketPaint.setColor(Color.WHITE);
        flamePaint.setColor(Color.rgb(255, 152, 0));
    }

    public void setFlyingRocketViewListener(FlyingRocketViewListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a new flight from the bottom, ending any flight under way.
     */
    public void fly() {
        if (flyAnimator != null) {
            // Listeners are removed before cancel because cancel also ends the animation.
            // Otherwise onAnimationEnd would report the old flight as finished and could start
            // another one.
            flyAnimator.removeAllListeners();
            flyAnimator.cancel();
        }
        flyAnimator = ValueAnimator.ofFloat(0f, 1f);
        flyAnimator.setDuration(1500);
        // Starts slowly and speeds up over the 1.5-second flight.
        flyAnimator.setInterpolator(new AccelerateInterpolator());
        flyAnimator.addUpdateListener(animation -> {
            flyProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        flyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only flights that reach their end are reported.
                if (listener != null) {
                    listener.onFlyFinished();
                }
            }
        });
        flyAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Takes off again on every attach.
        fly();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (flyAnimator != null) {
            // Listeners go first so that detaching does not report a finished flight and start a
            // new one.
            flyAnimator.removeAllListeners();
            flyAnimator.cancel();
            flyAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The rocket is a sixth of the shorter side wide and 2.5 times as tall as it is wide. A
        // 300 × 600 view gives 50 × 125.
        float rocketWidth = Math.min(width, height) / 6f;
        float rocketHeight = rocketWidth * 2.5f;
        float cx = width / 2f;
        // The nose travels from just below the middle to one rocket length above the top.
        float top = height / 2f - (height / 2f + rocketHeight) * flyProgress;
        path.reset();
        path.moveTo(cx, top);
        // From the nose to the shoulders at 35% of the length, then straight sides down to the
        // tail.
        path.lineTo(cx + rocketWidth / 2f, top + rocketHeight * 0.35f);
        path.lineTo(cx + rocketWidth / 2f, top + rocketHeight);
        path.lineTo(cx - rocketWidth / 2f, top + rocketHeight);
        path.lineTo(cx - rocketWidth / 2f, top + rocketHeight * 0.35f);
        path.close();
        canvas.drawPath(path, rocketPaint);
        path.reset();
        path.moveTo(cx - rocketWidth / 3f, top + rocketHeight);
        path.lineTo(cx + rocketWidth / 3f, top + rocketHeight);
        // The flame is a triangle below the tail, two thirds of the rocket's width wide and 0.4 of
        // its length deep.
        path.lineTo(cx, top + rocketHeight * 1.4f);
        path.close();
        canvas.drawPath(path, flamePaint);
    }
}
