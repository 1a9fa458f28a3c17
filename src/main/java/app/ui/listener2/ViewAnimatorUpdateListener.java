/*
 * Feeds ValueAnimator frames into activities and views picked by type: scan progress, a junk
 * screen color, a gauge's target value, or an exit animation's progress. The target is typed as
 * KeyEvent.Callback, which both Activity and View implement. Each branch casts it to the class its
 * code expects. Types above 2 reach the exit animation branch, which also starts follow-up work
 * when the animation completes.
 */
package app.ui.listener2;

import android.animation.ValueAnimator;
import android.view.KeyEvent;
import android.widget.TextView;

import app.tasks.MultiTaskRunnable;

import com.airbnb.lottie.LottieAnimationView;
import com.alsato.boost.antivirus.ui.activity.AntivirusMainActivity;
import com.alsato.boost.mireria.ui.activity.CleanJunkActivity;
import com.alsato.boost.networkspeed.ui.view.GaugeView;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.alsato.boost.securebrowser.ui.view.ExitInhaleAnimView;

public final class ViewAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final KeyEvent.Callback target;

    public ViewAnimatorUpdateListener(KeyEvent.Callback target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.type) {
            case 0:
                AntivirusMainActivity activity = (AntivirusMainActivity) this.target;
                activity.getClass();
                // The animator must yield Integer values, each passed on as the progress number.
                activity.onProgressUpdated((Integer) valueAnimator.getAnimatedValue());
                break;
            case 1:
                CleanJunkActivity activity1 = (CleanJunkActivity) this.target;
                activity1.getClass();
                int value = (int) valueAnimator.getAnimatedValue();
                // The animated int is a color, used for the status bar and as both colors of the
                // background view so it shows one shade.
                activity1.getWindow().setStatusBarColor(value);
                activity1.colorfulBgView.setColors(value, value);
                break;
            case 2:
                GaugeView animatedValue = (GaugeView) this.target;
                int i = GaugeView.DEFAULT_VALUE;
                animatedValue.getClass();
                animatedValue.targetValue = (float) valueAnimator.getAnimatedValue();
                // postInvalidate() queues the redraw through the view's message queue, so it can
                // also be called off the UI thread.
                animatedValue.postInvalidate();
                break;
            default:
                ExitInhaleAnimView animView = (ExitInhaleAnimView) this.target;
                int defaultValue = ExitInhaleAnimView.DEFAULT_VALUE;
                animView.getClass();
                float progress = (float) valueAnimator.getAnimatedValue();
                animView.setProgress(progress);
                // Completion work runs only on a frame whose value equals 1.0f exactly, which the
                // last frame of an animator ending at 1 delivers; a run stopped earlier never
                // triggers it.
                if (progress == 1.0f) {
                    ExitInhaleAnimView.ExitInhaleAnimListener listener = animView.listener;
                    if (listener != null) {
                        com.applovin.mediation.adapters.b callback = (com.applovin.mediation.adapters.b) listener;
                        WebBrowserActivity activity2 = (WebBrowserActivity) callback.c;
                        LottieAnimationView lottieView = (LottieAnimationView) callback.d;
                        TextView titleView = (TextView) callback.e;
                        TextView subtitleView = (TextView) callback.f;
                        activity2.getClass();
                        // Starts the Lottie animation at once, then posts MultiTaskRunnable with
                        // code 12 and both text views to the activity's main handler 500 ms later.
                        lottieView.playAnimation();
                        activity2.mainHandler.postDelayed(new MultiTaskRunnable(12, titleView, subtitleView), 500);
                    }
                }
        }
    }
}
