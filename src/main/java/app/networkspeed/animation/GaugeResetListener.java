/*
 * Chains two gauge animations: when the reset animation ends, the sweep is set to its full 270
 * degrees and the held animator is started.
 */
package app.networkspeed.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.alsato.boost.networkspeed.ui.view.GaugeView;

public final class GaugeResetListener extends AnimatorListenerAdapter {
    public final GaugeView gaugeView;
    public final ValueAnimator animator;

    public GaugeResetListener(GaugeView gaugeView, ValueAnimator valueAnimator) {
        this.gaugeView = gaugeView;
        this.animator = valueAnimator;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // This is set before start() so that the chained animator's first frame already sees the
        // full sweep.
        gaugeView.sweepAngle = 270.0f;
        animator.start();
    }
}
