/*
 * Copies each animated value into the spinner's scale and invalidates it, so that onDraw redraws
 * the ovals with the new narrower width.
 */
package app.mireria.view;

import android.animation.ValueAnimator;

public final class SpinnerAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    public final SpinnerView spinner;

    public SpinnerAlphaListener(SpinnerView spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float value = (Float) valueAnimator.getAnimatedValue();
        spinner.scale = value;
        spinner.invalidate();
    }
}
