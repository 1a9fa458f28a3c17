/*
 * Next button on the disguise lock guide, which toggles its translation animation. An index of -1
 * means idle: the click marks the view as translating and starts the first animator in its list. A
 * click at any other index cancels the animation.
 */
package app.lock.listener;

import android.animation.ObjectAnimator;
import android.view.View;

import com.alsato.boost.applock.ui.activity.DisguiseLockGuideActivity;

public final class DisguiseLockGuideNextListener implements View.OnClickListener {
    private final DisguiseLockGuideActivity activity;

    public DisguiseLockGuideNextListener(DisguiseLockGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DisguiseLockGuideActivity guideActivity = this.activity;
        int currentIndex = guideActivity.translationView.currentIndex;
        if (currentIndex == -1) {
            guideActivity.translationView.translating = true;
            // The index is set before the lookup so that the animator at position 0 is the one
            // started.
            guideActivity.translationView.currentIndex = 0;
            ((ObjectAnimator) guideActivity.translationView.animators.get(guideActivity.translationView.currentIndex)).start();
        } else {
            guideActivity.translationView.cancel();
        }
    }
}
