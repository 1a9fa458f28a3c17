/*
 * Drives the browser's exit animation. When the animator starts, the image shakes with the shake
 * view animation. When it ends, the shake is cleared, the status bar takes the clean-complete
 * color, the completion layout and inhale view appear, and a runnable is posted to the inhale
 * view. Cancel and repeat do nothing.
 */
package app.browser2;

import android.animation.Animator;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;

import alsato.antivirus.boost.applock.R;

public final class ShakeAnimatorListener implements Animator.AnimatorListener {
    public final WebBrowserActivity activity;
    public final ImageView imageView;

    public ShakeAnimatorListener(WebBrowserActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        final Animation shakeAnim = AnimationUtils.loadAnimation(activity, R.anim.shake);
        imageView.startAnimation(shakeAnim);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The shake is a separate view animation that may still be running when the animator ends,
        // so it is stopped here.
        imageView.clearAnimation();
        Window window = activity.getWindow();
        int color;
        color = activity.getResources().getColor(R.color.bg_browser_clean_complete_regular);
        window.setStatusBarColor(color);
        activity.exitCompleteLayout.setVisibility(View.VISIBLE);
        activity.exitInhaleAnimView.setVisibility(View.VISIBLE);
        View resultView = activity.exitInhaleAnimView;
        // Posting defers the runnable until after this callback returns, once the view has been
        // made visible.
        resultView.post(new androidx.activity.d_2(resultView, 24));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
