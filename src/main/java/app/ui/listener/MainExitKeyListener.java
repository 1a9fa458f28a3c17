/*
 * Key listener for the exit reminder dialog that stops the back key from closing it. The shake
 * plays on the view passed in, not on the dialog window.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alsato.boost.main.ui.activity.MainActivity;

import alsato.antivirus.boost.applock.R;

public final class MainExitKeyListener implements DialogInterface.OnKeyListener {
    public final MainActivity.ExitReminderFragment fragment;
    public final View view;

    public MainExitKeyListener(MainActivity.ExitReminderFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    // Shakes the view instead of letting the back key close the dialog
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        MainActivity.ExitReminderFragment fragment = this.fragment;
        boolean isConsumed = false;
        // Only the back key is consumed. Every other key returns false and gets the dialog's
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Animation shake = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.shake);
            view.startAnimation(shake);
            isConsumed = true;
        }
        return isConsumed;
    }
}
