/*
 * Runnable that, when run, opens the permission settings from the activity for type 0, or shows
 * guide dialog 128 for any other type.
 */
package permission2;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import permission.PermissionHelper;

public final class PermissionSettingRunnable implements Runnable {

    public final int type;
    public final Activity activity;

    public PermissionSettingRunnable(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                // The same call is made for request type 8 in
                // BasePermissionUtil.openPermissionPage.
                PermissionHelper.openPermissionSettings(activity, true);
                break;

            default:
                CommonGuideDialogActivity.launchWithSayWhat(128, activity);
                break;
        }
    }
}
