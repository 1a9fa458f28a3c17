/*
 * Back button on the disguise lock guide: while the guide's animation is running it cancels the
 * animation, and otherwise it closes the screen.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.DisguiseLockGuideActivity;

public final class DisguiseLockGuideBackListener implements View.OnClickListener {
    private final DisguiseLockGuideActivity activity;

    public DisguiseLockGuideBackListener(DisguiseLockGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DisguiseLockGuideActivity guideActivity = this.activity;
        // A back press during the animation only stops it, and a second press is needed to leave.
        if (guideActivity.translationView.translating) {
            guideActivity.translationView.cancel();
        } else {
            guideActivity.finish();
        }
    }
}
