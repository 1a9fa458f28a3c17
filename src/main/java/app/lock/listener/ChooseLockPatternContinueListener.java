/*
 * Continue button handler for the lock pattern chooser: it logs success and hands the pattern
 * already stored in the activity to the activity's onPatternChosen step.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.ChooseLockPatternActivity;

public final class ChooseLockPatternContinueListener implements View.OnClickListener {
    private final ChooseLockPatternActivity activity;

    public ChooseLockPatternContinueListener(ChooseLockPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ChooseLockPatternActivity.LOG.info("Success to set Lock Pattern.");
        ChooseLockPatternActivity activity = this.activity;
        // The pattern is whatever the activity last stored, and this listener does no check of its
        // own.
        activity.onPatternChosen(activity.chosenPattern);
    }
}
