/*
 * Ends a pointer animation by pinning the gauge at its target angle, clearing the animating and
 * resetting flags together and asking for a redraw.
 */
package app.networkspeed.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.networkspeed.ui.view.GaugeView;

public final class GaugeFinishListener extends AnimatorListenerAdapter {
    public final float angle;
    public final GaugeView gaugeView;

    public GaugeFinishListener(GaugeView gaugeView, float f) {
        this.gaugeView = gaugeView;
        this.angle = f;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The stored angle overwrites whatever the last frame left, so the pointer rests exactly
        // on the target.
        gaugeView.pointerAngle = angle;
        gaugeView.angleAnimating = false;
        gaugeView.resetting = false;
        gaugeView.postInvalidate();
    }
}
