/*
 * Long-pressing empties the PIN confirmation field by setting its text to an empty string. It
 * returns true so no ordinary click follows.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.ConfirmLockPinActivity;

public final class ConfirmLockPinClearLongClickListener implements View.OnLongClickListener {
    public final ConfirmLockPinActivity activity;

    public ConfirmLockPinClearLongClickListener(ConfirmLockPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        activity.mPinEditText.setText("");
        return true;
    }
}
