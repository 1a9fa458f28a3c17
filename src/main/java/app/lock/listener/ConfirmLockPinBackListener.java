/*
 * Closes the PIN confirmation screen when the bound view is clicked, by finishing the activity
 * given at construction.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.ConfirmLockPinActivity;

public final class ConfirmLockPinBackListener implements View.OnClickListener {
    public final ConfirmLockPinActivity activity;

    public ConfirmLockPinBackListener(ConfirmLockPinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
