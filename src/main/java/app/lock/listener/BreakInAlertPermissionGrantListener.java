/*
 * Handles the grant button on the break-in alert permission guide. If the activity's helper
 * reports that the required permissions are already held, it goes straight to the alert list.
 * Otherwise it requests them and navigates only when the result callback reports them granted.
 */
package app.lock.listener;

import android.view.View;

import com.alsato.boost.applock.ui.activity.BreakInAlertPermissionGuideActivity;

import permission.PermissionRequester;

public final class BreakInAlertPermissionGrantListener implements View.OnClickListener {
    private final BreakInAlertPermissionGuideActivity activity;

    public BreakInAlertPermissionGrantListener(BreakInAlertPermissionGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BreakInAlertPermissionGuideActivity activity = this.activity;

        if (!activity.permissionGuideHelper.hasPermissions(activity.requiredPermissions)) {
            activity.permissionGuideHelper.requestPermissions(activity.requiredPermissions, new PermissionRequester.PermissionResultListener() {
                @Override
                public final void onPermissionResult(boolean granted) {
                    if(granted) {
                        BreakInAlertPermissionGuideActivity.navigateToAlertList(BreakInAlertPermissionGrantListener.this.activity);
                    }
                }
            });

            // The flag is set only on the request path, and a denied result leaves the user on the
            // guide screen.
            activity.passLockForNextStop = true;
            return;
        }

        BreakInAlertPermissionGuideActivity.navigateToAlertList(activity);
    }
}
