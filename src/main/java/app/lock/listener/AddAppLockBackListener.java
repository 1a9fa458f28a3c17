/*
 * Closes the add-app-lock screen when the bound view is clicked. It does this by finishing the
 * activity passed in at construction.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.AddAppLockActivity;

public final class AddAppLockBackListener implements View.OnClickListener {
    public final AddAppLockActivity activity;

    public AddAppLockBackListener(AddAppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
