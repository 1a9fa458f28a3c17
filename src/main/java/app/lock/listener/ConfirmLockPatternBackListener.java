/*
 * Closes the pattern confirmation screen on click by calling finish on the activity given to the
 * constructor.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.ConfirmLockPatternActivity;

public final class ConfirmLockPatternBackListener implements View.OnClickListener {
    public final ConfirmLockPatternActivity activity;

    public ConfirmLockPatternBackListener(ConfirmLockPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
