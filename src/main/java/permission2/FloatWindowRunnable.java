/*
 * Runnable that, when run, opens the float-window settings from the activity for type 0, or shows
 * guide dialog 65 for any other type.
 */
package permission2;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import permission.PermissionHelper;

public final class FloatWindowRunnable implements Runnable {

    /**
     * Only 0 is special-cased; every other value, negatives included, takes the default branch.
     */
    public final int type;
    public final Activity activity;

    public FloatWindowRunnable(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                PermissionHelper.openFloatWindowSettings(activity, true);
                break;

            default:
                CommonGuideDialogActivity.launchWithSayWhat(65, activity);
                break;


        }
    }
}
