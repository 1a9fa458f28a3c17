/*
 * Removes the last character of the entered PIN on each click; for example, "1234" becomes "123",
 * and an empty field is left alone.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.ConfirmLockPinActivity;

public final class ConfirmLockPinBackspaceListener implements View.OnClickListener {
    public final ConfirmLockPinActivity activity;

    public ConfirmLockPinBackspaceListener(ConfirmLockPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ConfirmLockPinActivity lockActivity = this.activity;
        String value = lockActivity.mPinEditText.getText().toString();
        int initLength = value.length();
        // The length check keeps substring from getting an end index of -1 on empty input.
        if (initLength > 0) {
            value = value.substring(0, value.length() - 1);
            lockActivity.mPinEditText.setText(value);
        }
    }
}
