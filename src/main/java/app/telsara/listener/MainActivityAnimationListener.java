/*
 * Sets the main activity's isCleaning flag when an animation starts, and posts a
 * ShowResultRunnable when it ends.
 */
package app.telsara.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;

import com.alsato.boost.telsara.ui.activity.TelsaRaMainActivity;

public final class MainActivityAnimationListener extends AnimatorListenerAdapter {

    public final TelsaRaMainActivity activity;

    public MainActivityAnimationListener(TelsaRaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.isCleaning = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A Handler built with no arguments uses the current thread's Looper, so the result runs
        // on the thread delivering this callback, 500 ms later.
        new Handler().postDelayed(
                new ShowResultRunnable(activity), 500L);
    }
}
