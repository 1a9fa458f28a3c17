/*
 * Watches the PIN field on the chooser and refreshes the hint after every edit while in an entry
 * step (1, 2 or 4). It shows a too-short message below four characters, the activity's validation
 * message if validatePin returns one, and otherwise a prompt to press continue.
 */
package app.lock.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.alsato.boost.applock.ui.activity.ChooseLockPinActivity;

import alsato.antivirus.boost.applock.R;

public final class ChooseLockPinTextWatcher implements TextWatcher {
    private final ChooseLockPinActivity activity;

    public ChooseLockPinTextWatcher(ChooseLockPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        ChooseLockPinActivity activity = this.activity;
        String pin = activity.pinInput.getText().toString();
        int step = activity.step;
        // Empty text and the confirm step 3 leave the hint unchanged.
        if ((step == 1 || step == 2 || step == 4) && pin.length() > 0) {
            if(pin.length() < 4) {
                // For example, "123" has length 3, so this message is shown, formatted with the
                // minimum length of 4.
                String hint = activity.getString(R.string.lockpassword_passcode_too_short, 4);
                activity.hintView.setText(hint);
            } else {
                String hint = activity.validatePin(pin);
                if(hint != null) {
                    activity.hintView.setText(hint);
                } else {
                    activity.hintView.setText(R.string.lockpassword_press_continue);
                }
            }
        }
    }
}
