/*
 * Finishes the first-run app lock activity when the bound view is clicked, which closes that
 * screen.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.InitAppLockActivity;

public final class InitAppLockCloseListener implements View.OnClickListener {
    private final InitAppLockActivity activity;

    public InitAppLockCloseListener(InitAppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
