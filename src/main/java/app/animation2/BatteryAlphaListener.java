/*
 * Drives the opacity of one of two icons in a PrimaryBatteryView from a running animator: on each
 * frame, the current animated value becomes the alpha of the icon chosen by the mode given at
 * construction.
 */
package app.animation2;

import android.animation.ValueAnimator;

import com.alsato.boost.main.ui.view.PrimaryBatteryView;

public final class BatteryAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final PrimaryBatteryView view;

    public BatteryAlphaListener(PrimaryBatteryView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        PrimaryBatteryView v = this.view;
        int keyframe = this.mode;
        int id;
        PrimaryBatteryView b1;
        float newValue;

        // Mode 0 fades ring1Icon and any other mode fades chargingIcon. The value is unboxed to
        // float, so the animator must produce Float values, such as one built with ofFloat.
        switch (keyframe) {
            case 0:
                id = PrimaryBatteryView.defaultState;
                b1 = v;
                newValue = (float) animation.getAnimatedValue();
                b1.ring1Icon.setAlpha(newValue);
                break;
            default:
                id = PrimaryBatteryView.defaultState;
                b1 = v;
                newValue = (float) animation.getAnimatedValue();
                b1.chargingIcon.setAlpha(newValue);
        }

    }
}
