/*
 * Finishes the PIN chooser activity when the bound view is clicked, which closes that screen.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.ChooseLockPinActivity;

public final class ChooseLockPinCloseListener implements View.OnClickListener {
    private final ChooseLockPinActivity activity;

    public ChooseLockPinCloseListener(ChooseLockPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
