/*
 * Finishes the developer activity it was built with whenever the bound view is clicked, acting as
 * that screen's back button.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.AppLockDeveloperActivity;

public final class AppLockDeveloperBackListener implements View.OnClickListener {
    public final AppLockDeveloperActivity activity;

    public AppLockDeveloperBackListener(AppLockDeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
