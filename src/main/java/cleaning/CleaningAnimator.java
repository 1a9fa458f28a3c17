package cleaning;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import app.mireria.view.DotsLoadingView;

/**
 * Starts the flying dots and pulses the centre icon of the junk cleaning animation. The screen
 * stops the dots (running = false) and cancels animatorSet when cleaning is over.
 */
public final class CleaningAnimator {
    public final DotsLoadingView dotsView;
    public final View iconView;
    public AnimatorSet animatorSet;

    public CleaningAnimator(DotsLoadingView dotsView, View iconView) {
        this.dotsView = dotsView;
        this.iconView = iconView;
    }

    public void start() {
        // The dots draw only while running; invalidate makes them draw at once.
        dotsView.running = true;
        dotsView.invalidate();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iconView, View.SCALE_X, 1.0f, 0.85f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iconView, View.SCALE_Y, 1.0f, 0.85f);
        // Both axes repeat and reverse without end: the icon shrinks to 85% and back every 1.2 s
        // (600 ms each way).
        for (ObjectAnimator animator : new ObjectAnimator[]{scaleX, scaleY}) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        // A set from an earlier start is cancelled so two pulses never run on the icon.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(600);
        animatorSet.start();
    }
}
