package guideanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

/**
 * One cycle of the runtime permission guide: the hand taps the permissions row (ripple and
 * highlight), the grant page replaces the intro, and the hand slides the switch on. Posted to the
 * view after layout; each cycle posts the next one a second after it ends, until the view is no
 * longer active.
 */
public final class StartGuideAnimationTask implements Runnable {
    public final RuntimePermissionGuideView guideView;

    public StartGuideAnimationTask(RuntimePermissionGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public final void run() {
        final RuntimePermissionGuideView view = guideView;
        // Once the view is inactive, the loop ends: nothing is reset, started or posted again.
        if (!view.active) {
            return;
        }
        // Listeners are removed before cancel, so cancelling the old cycle does not fire its end
        // listener and post a second, overlapping loop.
        if (view.animatorSet != null) {
            view.animatorSet.removeAllListeners();
            view.animatorSet.cancel();
        }

        // Every cycle starts from the intro page with the hand at rest.
        view.introView.setVisibility(View.VISIBLE);
        view.grantView.setVisibility(View.INVISIBLE);
        view.toggleView.reset();
        view.rippleView.showCircle = false;
        view.rippleView.showHl = false;
        view.rippleView.setFraction(0f);
        view.handView.setTranslationX(0f);
        view.handView.setTranslationY(0f);

        // Step 1: the hand moves up onto the permissions row.
        ObjectAnimator handToRow = ObjectAnimator.ofFloat(view.handView, View.TRANSLATION_Y, 0f, -40f * view.density);
        handToRow.setDuration(500);
        handToRow.setInterpolator(new DecelerateInterpolator());

        // Step 2: the tap, a ripple growing from the row and its highlight fading.
        ValueAnimator tap = ValueAnimator.ofFloat(0f, 1f);
        tap.setDuration(600);
        tap.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // The highlight fades from 255 to 0 as the ripple grows; at fraction 0.5 the alpha
                // is round(127.5) = 128.
                view.rippleView.setHlAlpha(Math.round((1f - fraction) * 255));
                view.rippleView.setFraction(fraction);
            }
        });
        tap.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.rippleView.showCircle = true;
                view.rippleView.showHl = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The grant page comes up, with the hand back on the switch.
                view.rippleView.showCircle = false;
                view.rippleView.showHl = false;
                view.rippleView.setFraction(0f);
                view.introView.setVisibility(View.INVISIBLE);
                view.grantView.setVisibility(View.VISIBLE);
                // Only Y needs resetting; X is still 0, and the slide step moves it along X next.
                view.handView.setTranslationY(0f);
            }
        });

        // Step 3: the hand slides right while the switch turns on.
        ObjectAnimator handSlide = ObjectAnimator.ofFloat(view.handView, View.TRANSLATION_X, 0f, 30f * view.density);
        handSlide.setDuration(700);
        handSlide.setInterpolator(new DecelerateInterpolator());
        ValueAnimator toggle = ValueAnimator.ofFloat(0f, 1f);
        // Uses the same 700 ms as handSlide, so the hand and the switch finish together.
        toggle.setDuration(700);
        toggle.setInterpolator(new AccelerateInterpolator());
        toggle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.toggleView.setProgress(animation.getAnimatedFraction());
            }
        });
        toggle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.toggleView.checked = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.toggleView.dragging = true;
            }
        });
        AnimatorSet slide = new AnimatorSet();
        slide.playTogether(handSlide, toggle);

        AnimatorSet cycle = new AnimatorSet();
        // One cycle lasts 500 + 600 + 700 = 1800 ms. The next cycle starts 1000 ms after this one
        // ends, so a cycle begins every 2.8 s.
        cycle.playSequentially(handToRow, tap, slide);
        cycle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reposting the same task makes the loop; run() resets the views and checks active
                // again before each new cycle.
                view.postDelayed(StartGuideAnimationTask.this, 1000);
            }
        });
        // The set is kept on the view so the next run can cancel it before starting over.
        view.animatorSet = cycle;
        cycle.start();
    }
}
