/*
 * Applies the final state once a value animation ends. The target value is stored, turned into a
 * pointer angle with the same 135-degree offset, and formatted as speed and unit text, and then
 * the value-animating flag is cleared.
 */
package app.networkspeed.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.network.NetworkSpeedUtils;

import speedtext.SpeedTextPair;

import com.alsato.boost.networkspeed.ui.view.GaugeView;

public final class GaugeValueEndListener extends AnimatorListenerAdapter {
    public final float value;
    public final GaugeView gaugeView;

    public GaugeValueEndListener(GaugeView gaugeView, float f) {
        this.gaugeView = gaugeView;
        this.value = f;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        gaugeView.currentValue = value;
        gaugeView.pointerAngle = gaugeView.valueToAngle(value) - 135.0f;
        // megabytes to bytes
        float f = value * ((float) 1048576);
        // The long cast truncates: 0.5 MB becomes 524288 bytes, and anything below one byte's
        // worth becomes 0.
        SpeedTextPair formatSpeed = NetworkSpeedUtils.formatSpeed((long) f);
        gaugeView.speedText = (String) formatSpeed.first;
        gaugeView.unitText = (String) formatSpeed.second;
        // The flag is cleared last, after every display field holds its final value.
        gaugeView.valueAnimating = false;
    }
}
