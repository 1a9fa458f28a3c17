package androidx.activity;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;

import com.adtiny.core.AdManager;
import com.alsato.boost.main.ui.activity.InitEngineActivity;
import com.alsato.boost.main.ui.activity.LandingActivity;
import com.alsato.boost.securebrowser.ui.view.ExitInhaleAnimView;

import alsato.antivirus.boost.applock.R;
import app.notification.NotificationAction;
import app.ui.listener.LandingInterstitialAdCallback;
import app.ui.listener.MainFeaturesGridListener;
import app.util2.FormatUtils;

/**
 * The app's shared posted step (an obfuscation-leftover lambda bucket, not the androidx class of
 * that package): kind picks the step and target is what it acts on.
 */
public final class d_2 implements Runnable {
    public final Object target;
    public final int kind;

    public d_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 17: {
                // Init engine, fourth step (5 s): the memory size line.
                InitEngineActivity activity = (InitEngineActivity) target;
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                // Without the service, memoryInfo stays at zero and the line shows a size of 0.
                if (activityManager != null) {
                    activityManager.getMemoryInfo(memoryInfo);
                }
                activity.items.add(new NotificationAction(activity.getString(R.string.memory_space), FormatUtils.formatSize(1, memoryInfo.totalMem)));
                activity.adapter.notifyDataSetChanged();
                activity.recyclerView.smoothScrollToPosition(activity.adapter.getItemCount() - 1);
                return;
            }
            case 18: {
                // Cold start: ads are ready and the landing was shown long enough, so the app-enter
                // interstitial shows; the landing moves on when it closes, or at once without it.
                LandingActivity activity = (LandingActivity) target;
                // A landing that is already finishing shows no ad and does not move on.
                if (activity.isFinishing()) {
                    return;
                }
                // False means no ad was shown, so the landing moves on at once; otherwise
                // LandingInterstitialAdCallback moves it on when the ad closes.
                if (!AdManager.getInstance().showInterstitialAd(activity, "I_AppEnter", new LandingInterstitialAdCallback(activity))) {
                    activity.onAppOpenAdFinished();
                }
                return;
            }
            case 19:
                // The slide-up indicator of the feature grid brings the feature list into view.
                ((MainFeaturesGridListener) target).activity.scrollToFeaturesList();
                return;
            case 24: {
                // Browser exit: the page snapshot is sucked into the cleaner.
                final ExitInhaleAnimView view = (ExitInhaleAnimView) target;
                // Progress runs from 0 to 1 over 1 s.
                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                animator.setDuration(1000L);
                // Its default branch draws the progress and, at the end, starts the "data
                // cleaned" part through the view's ExitInhaleAnimListener.
                animator.addUpdateListener(new app.ui.listener2.ViewAnimatorUpdateListener(view, 3));
                // Stored on the view before start, so the view holds the running animator.
                view.animator = animator;
                animator.start();
                return;
            }
        }
    }
}
