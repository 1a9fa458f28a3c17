/*
 * Runnable that holds one of three guide steps for its owner, chosen by action. Action 0 opens the
 * overlay-permission screen for this package and schedules a follow-up task. Action 1 opens
 * notification-listener settings, tries a fallback screen if needed, and shows an animated hint.
 * Any other value shows a guide dialog chosen by the owner's emuiVersion. The owner runs it
 * directly or posts it with a delay.
 */
package permission.guide;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.welvelix.common.permissionguide.activity.CommonAnimGuideEnableDialogActivity;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import alsato.antivirus.boost.applock.R;

import permission2.ActivityRestartTask;

public final class HuaweiGuideTask implements Runnable {
    public final int                  action;
    public final HuaweiPermissionUtil owner;
    public final Activity             activity;

    public HuaweiGuideTask(HuaweiPermissionUtil huaweiPermissionUtil, Activity activity, int action) {
        this.action = action;
        this.owner = huaweiPermissionUtil;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        HuaweiPermissionUtil huaweiPermissionUtil = this.owner;
        switch (this.action) {
            case 0:
                huaweiPermissionUtil.getClass();
                activity.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + activity.getPackageName())));
                // The task is posted 500 ms later on the main looper, so ActivityRestartTask runs
                // after the settings screen has started and the caller is not blocked.
                new Handler(Looper.getMainLooper()).postDelayed(new ActivityRestartTask(activity, 1), 500L);
                return;
            case 1:
                huaweiPermissionUtil.getClass();
                // Records whether either settings screen launched, so the hint dialog is shown
                // only over a real settings page.
                boolean started = false;
                try {
                    activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                    started = true;
                } catch (ActivityNotFoundException e) {
                    // The fallback targets the settings app's notification-access activity by
                    // explicit component and asks it to show that fragment.
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                        intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                        activity.startActivity(intent);
                        started = true;
                    } catch (Exception e2) {
                        HuaweiPermissionUtil.LOG.logError("Device not support Notification Access Settings, e: ", e);
                    }
                }
                if (started) {
                    CommonAnimGuideEnableDialogActivity.launch(activity, true, activity.getString(R.string.dialog_msg_find_and_enable, activity.getString(com.inmobi.ads.R.string.app_name)), activity.getString(com.inmobi.ads.R.string.app_name));
                    return;
                }
                return;
            default:
                // emuiVersion is -1 when it could not be parsed, so such devices get guide 1; a
                // version of 9.0 picks guide 20, and 5.0 picks 1.
                if (huaweiPermissionUtil.emuiVersion >= 8.0f) {
                    CommonGuideDialogActivity.launchWithSayWhat(20, activity);
                    return;
                } else {
                    CommonGuideDialogActivity.launchWithSayWhat(1, activity);
                    return;
                }
        }
    }
}
