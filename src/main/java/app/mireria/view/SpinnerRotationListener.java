/*
 * Copies each animated value into the spinner's rotation in degrees and invalidates it, so that
 * the next onDraw turns the whole ring.
 */
package app.mireria.view;

import android.animation.ValueAnimator;

public final class SpinnerRotationListener implements ValueAnimator.AnimatorUpdateListener {

    public final SpinnerView spinner;

    public SpinnerRotationListener(SpinnerView spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = (Float) valueAnimator.getAnimatedValue();
        spinner.rotation = value;
        spinner.invalidate();
    }
}
