/*
 * Moves or stretches an icon in a PrimaryBatteryView on each animator frame by applying the
 * current animated value to a property chosen by the mode given at construction.
 */
package app.animation2;

import android.animation.ValueAnimator;

import com.alsato.boost.main.ui.view.PrimaryBatteryView;

public final class BatteryAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final PrimaryBatteryView view;

    public BatteryAnimatorListener(PrimaryBatteryView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        PrimaryBatteryView context = this.view;
        int whichKeyframe = this.mode;
        PrimaryBatteryView b1;
        float newValue;

        // Mode 0 sets ring1Icon's Y position in pixels, and any other mode sets ring2Icon's
        // horizontal scale, where 1 is its natural width. Both paths unbox the value, so the
        // animator must produce Floats.
        switch (whichKeyframe) {
            case 0:
                int id = PrimaryBatteryView.defaultState;
                b1 = context;
                newValue = (float) animation.getAnimatedValue();
                b1.ring1Icon.setY(newValue);
                break;
            default:
                id = PrimaryBatteryView.defaultState;
                b1 = context;
                newValue = (float) animation.getAnimatedValue();
                b1.ring2Icon.setScaleX(newValue);

        }

    }
}
