/*
 * Dial pad handler for the PIN chooser, driving a step state kept in the activity. Key code 100
 * submits the field. In an entry step (1, 2 or 4), a PIN that passes validatePin is stored as
 * firstPin and the screen moves to step 3 for confirmation; otherwise the hint is shown and the
 * field shakes. In step 3 a matching PIN is committed through onPinChosen, and a mismatch clears
 * firstPin and moves to step 4.
 */
package app.lock.listener;

import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alsato.boost.applock.ui.activity.ChooseLockPinActivity;
import com.welvelix.common.ui.view.dialpad.DialPadView;

import alsato.antivirus.boost.applock.R;

public final class ChooseLockPinDialPadListener implements DialPadView.OnDialPadListener {
    private final ChooseLockPinActivity activity;

    public ChooseLockPinDialPadListener(ChooseLockPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onKeyClicked(int input) {
        ChooseLockPinActivity activity = this.activity;
        String pin;
        if (input == 100) {
            pin = activity.pinInput.getText().toString();
            // Submitting an empty field does nothing in any step.
            if (!TextUtils.isEmpty(pin)) {
                int step = activity.step;
                if (step == 1 || step == 2 || step == 4) {
                    String hintText = activity.validatePin(pin);
                    if(hintText == null) {
                        activity.firstPin = pin;
                        activity.setStep(3);

                    } else {
                        activity.hintView.setText(hintText);

                        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.th_shake);
                        activity.pinInput.startAnimation(animation);
                    }
                } else if (step == 3) {
                    if (activity.firstPin.equals(pin)) {
                        ChooseLockPinActivity.LOG.debug("Success to set Lock Pin.");
                        activity.onPinChosen(pin);
                    } else {
                        // Clearing firstPin means the next entry in step 4 starts a fresh PIN
                        // rather than confirming the old one.
                        activity.firstPin = null;
                        activity.setStep(4);
                    }
                }
            }

        } else {
            // Any other key code is appended as its decimal text, so key 7 on field "12" gives
            // "127"; no length limit is applied here.
            String oldText = activity.pinInput.getText().toString();
            String num = String.valueOf(input);
            String newText = oldText + num;
            activity.pinInput.setText(newText);
        }
    }
}
