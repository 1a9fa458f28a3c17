/*
 * A long press clears the PIN being chosen by setting the input's text to null. It returns true so
 * the press is consumed and no click follows.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.ChooseLockPinActivity;

public final class ChooseLockPinClearLongClickListener implements View.OnLongClickListener {
    public final ChooseLockPinActivity activity;

    public ChooseLockPinClearLongClickListener(ChooseLockPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        activity.pinInput.setText(null);
        return true;
    }
}
