/*
 * Builds and starts the spinner's two endless linear animations. Scale swings between 0 and 0.2,
 * then back, every 2 seconds. Rotation goes from 0 to 360 degrees every 3 seconds and starts
 * again.
 */
package app.mireria.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public final class StartSpinnerRunnable implements Runnable {

    public final SpinnerView spinner;

    public StartSpinnerRunnable(SpinnerView spinner) {
        this.spinner = spinner;
    }

    @Override
    public void run() {
        ValueAnimator va1 = ValueAnimator.ofFloat(0.0f, 0.2f);
        va1.setDuration(2000L);
        va1.setRepeatCount(ValueAnimator.INFINITE);
        va1.setRepeatMode(ValueAnimator.REVERSE);
        va1.setInterpolator(new LinearInterpolator());
        va1.addUpdateListener(new SpinnerAlphaListener(spinner));

        ValueAnimator va2 = ValueAnimator.ofFloat(0.0f, 360.0f);
        va2.setDuration(3000L);
        va2.setRepeatCount(ValueAnimator.INFINITE);
        va2.setInterpolator(new LinearInterpolator());
        va2.addUpdateListener(new SpinnerRotationListener(spinner));

        // Any earlier set is cancelled first, so two running sets never write to the same spinner
        // fields.
        if (spinner.animatorSet != null) {
            spinner.animatorSet.cancel();
        }
        spinner.animatorSet = new AnimatorSet();
        spinner.animatorSet.playTogether(va1, va2);
        spinner.animatorSet.start();
    }
}
