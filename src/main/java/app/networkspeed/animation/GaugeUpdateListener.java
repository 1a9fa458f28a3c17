/*
 * Updates the gauge on every frame of a value animation. The animated value, in megabytes, becomes
 * a pointer angle, the stored current value and a speed string split into number and unit, and
 * then a redraw is requested.
 */
package app.networkspeed.animation;

import android.animation.ValueAnimator;

import app.network.NetworkSpeedUtils;

import speedtext.SpeedTextPair;

import com.alsato.boost.networkspeed.ui.view.GaugeView;

public final class GaugeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final GaugeView gaugeView;

    public GaugeUpdateListener(GaugeView gaugeView) {
        this.gaugeView = gaugeView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        int mode = GaugeView.DEFAULT_MODE;
        GaugeView gaugeView = this.gaugeView;
        // The animator must produce Float values, or this cast throws.
        float floatValue = (Float) animator.getAnimatedValue();
        // This subtracts the same 135-degree offset as GaugeValueEndListener, so the last frame
        // and the end state agree.
        gaugeView.pointerAngle = gaugeView.valueToAngle(floatValue) - 135.0f;
        gaugeView.currentValue = floatValue;
        // megabytes to bytes
        SpeedTextPair formatSpeed = NetworkSpeedUtils.formatSpeed((long) ((floatValue * ((float) 1048576L))));
        // For example, 2.5 MB is formatted from 2621440 bytes, and the long cast drops any
        // fraction of a byte.
        gaugeView.speedText = (String) formatSpeed.first;
        gaugeView.unitText = (String) formatSpeed.second;
        gaugeView.postInvalidate();
    }
}
