/*
 * Finishes the lock pattern chooser activity when the bound view is clicked, which closes that
 * screen.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.ChooseLockPatternActivity;

public final class ChooseLockPatternCloseListener implements View.OnClickListener {
    private final ChooseLockPatternActivity activity;

    public ChooseLockPatternCloseListener(ChooseLockPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
