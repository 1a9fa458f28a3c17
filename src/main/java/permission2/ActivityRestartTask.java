/*
 * Runnable holding an activity and an integer type that, when run, opens exactly one permission
 * request or guide screen chosen by that type. BasePermissionUtil.openPermissionPage builds it
 * with type 0 for request type 15 and runs it at once. Types 1 to 3 are reached only when the task
 * is constructed with them directly.
 */
package permission2;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonAnimGuideEnableDialogActivity;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import app.core2.AppHolder;
import app.util2.DeviceUtils;
import permission.PermissionHelper;
import alsato.antivirus.boost.applock.R;

public final class ActivityRestartTask implements Runnable {

    /**
     * Fixed at construction; values outside 0 to 3, negatives included, take the default branch.
     */
    public final int type;
    public final Activity activity;

    public ActivityRestartTask(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Type 0 asks for all-files access through PermissionHelper. Types 1 and 2 show the animated enable dialog
        // with different texts. Type 3 picks a guide by installed package. Anything else shows
        // guide 64.
        switch (type) {
            case 0:
                PermissionHelper.requestAllFilesAccess(activity, 0, true);
                break;

            case 1:
                CommonAnimGuideEnableDialogActivity.launch(
                        activity,
                        false,
                        activity.getString(R.string.dialog_msg_single_option_enable),
                        activity.getString(R.string.text_show_top_of_other_apps)
                );
                break;

            // Same dialog as type 1, but the message is formatted with the app name and the second
            // text is the app name itself.
            case 2:
                CommonAnimGuideEnableDialogActivity.launch(
                        activity,
                        false,
                        activity.getString(R.string.dialog_msg_find_and_enable, activity.getString(R.string.app_name)),
                        activity.getString(R.string.app_name)
                );
                break;

            case 3:
                // This is the only branch that reads device state: the guide id is 80 when that
                // package is installed and 81 otherwise, checked through the application-wide
                // context rather than the activity.
                int sayWhat;
                if (DeviceUtils.isPackageInstalled(AppHolder.application, "com.samsung.android.lool")) {
                    sayWhat = 80;
                } else {
                    sayWhat = 81;
                }
                CommonGuideDialogActivity.launchWithSayWhat(sayWhat, activity);
                break;

            default:
                CommonGuideDialogActivity.launchWithSayWhat(64, activity);
                break;
        }
    }
}
