/*
 * Keeps a row icon spinning. Each time a one-second, linear 360° rotation ends, it starts another
 * on the same icon, and this repeats until the listener is removed from the icon's animator.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.LinearInterpolator;

public final class RotateAnimatorListener extends AnimatorListenerAdapter {
    public final ProgressAdapter.ItemViewHolder it;

    public RotateAnimatorListener(ProgressAdapter.ItemViewHolder it) {
        this.it = it;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        it.icon.animate().
                rotationBy(360).
                setDuration(1000).
                setInterpolator(new LinearInterpolator()).
                start();
    }
}
