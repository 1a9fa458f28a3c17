/*
 * Runnable that, when run, sends the user from the stored activity to one permission screen picked
 * by the integer type fixed at construction; each call to run repeats the same launch.
 */
package permission2;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import permission.PermissionHelper;

public final class ActivityCheckTask implements Runnable {

    /**
     * Final and read only by run(); negative values fall to the default branch like any value
     * other than 1.
     */
    public final int type;
    public final Activity activity;

    public ActivityCheckTask(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Type 1 opens the accessibility settings. Type 0 and any other value show guide dialog 4.
        switch (type) {
            case 0:
                CommonGuideDialogActivity.launchWithSayWhat(4, activity);
                break;

            case 1:
                PermissionHelper.openAccessibilitySettings(activity);
                break;

            default:
                CommonGuideDialogActivity.launchWithSayWhat(4, activity);
                break;
        }
    }
}
