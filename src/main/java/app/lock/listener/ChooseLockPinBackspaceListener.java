/*
 * Backspace button on the PIN chooser, which removes the last character from the PIN field.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.ChooseLockPinActivity;

public final class ChooseLockPinBackspaceListener implements View.OnClickListener {
    private final ChooseLockPinActivity activity;

    public ChooseLockPinBackspaceListener(ChooseLockPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ChooseLockPinActivity activity = this.activity;
        String s = activity.pinInput.getText().toString();
        // An empty field is left alone, so substring is never called with -1 as its end index.
        if(s.length() > 0) {
            String pin = s.substring(0, s.length() - 1);
            activity.pinInput.setText(pin);
        }
    }
}
