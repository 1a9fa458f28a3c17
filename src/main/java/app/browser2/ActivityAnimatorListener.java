/*
 * Acts only when an animation ends: it posts a runnable to the browser activity's main handler
 * with a 500 ms delay. Start, cancel and repeat do nothing.
 */
package app.browser2;

import android.animation.Animator;

import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;

public final class ActivityAnimatorListener implements Animator.AnimatorListener {

    public final WebBrowserActivity activity;

    public ActivityAnimatorListener(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.mainHandler.postDelayed(new androidx.activity.a_2(this, 27), 500);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
