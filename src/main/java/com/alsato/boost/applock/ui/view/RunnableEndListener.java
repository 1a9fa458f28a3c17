/*
 * Runs a stored dot animation starter when an animator ends, chaining one dot animation into the
 * next; a null starter makes the end a no-op.
 */
package com.alsato.boost.applock.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class RunnableEndListener extends AnimatorListenerAdapter {
    public final Runnable endAction;

    public RunnableEndListener(DotAnimationStarter starter) {
        endAction = starter;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (endAction != null) {
            endAction.run();
        }
    }
}
