/*
 * Flips the disguise lock enable toggle on each click, turning it off when it is on and on when it
 * is off.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.DisguiseLockActivity;

public final class DisguiseLockToggleClickListener implements View.OnClickListener {
    public final DisguiseLockActivity activity;

    public DisguiseLockToggleClickListener(DisguiseLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Set to 1, so both the turnOff and turnOn calls always receive true.
        int postAction = 1;
        boolean isOn = activity.mEnableToggle.toggled;
        if (isOn) {
            activity.mEnableToggle.turnOff(postAction != 0);
        } else {
            activity.mEnableToggle.turnOn(postAction != 0);
        }
    }
}
