/*
 * Runnable that, when run, opens the notification settings from the activity for type 0, or shows
 * guide dialog 66 for any other type.
 */
package permission2;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import analytics.Analytics;
import permission.PermissionHelper;

public final class NotificationPermissionRunnable implements Runnable {

    public final int type;
    public final Activity activity;

    public NotificationPermissionRunnable(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                // A failed launch is caught, reported as an analytics event and logged, so run()
                // returns normally; the type 5 branch of BasePermissionUtil.openPermissionPage
                // does the same.
                try {
                    PermissionHelper.openNotificationSettings(activity);

                } catch (Exception exception) {
                    Analytics.getInstance().trackEvent("jump_to_notification_permission_failed", null);
                    PermissionHelper.LOG.logError("Jump to bind notification permission activity failed", exception);
                }
                break;

            default:
                CommonGuideDialogActivity.launchWithSayWhat(66, activity);
                break;
        }
    }
}
