/*
 * Runnable that holds two guide steps for its owner, chosen by action. Action 0 opens the
 * auto-start settings action and schedules an ActivityRestartTask. Any other value opens this
 * app's notification settings and then an animated hint that points at the floating-notification
 * option.
 */
package permission.guide;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.permissionguide.activity.CommonAnimGuideEnableDialogActivity;

import alsato.antivirus.boost.applock.R;

import permission2.ActivityRestartTask;

public final class MiuiAutoStartGuideTask implements Runnable {
    public final int                 action;
    public final MiuiPermissionUtil  owner;
    public final Activity            activity;

    public MiuiAutoStartGuideTask(MiuiPermissionUtil miuiPermissionUtil, FragmentActivity fragmentActivity, int action) {
        this.action = action;
        this.owner = miuiPermissionUtil;
        this.activity = fragmentActivity;
    }

    @Override
    public final void run() {
        int action = this.action;
        MiuiPermissionUtil miuiPermissionUtil = this.owner;
        Activity activity = this.activity;
        switch (action) {
            case 0:
                miuiPermissionUtil.getClass();
                try {
                    // ActivityRestartTask(activity, 2) is posted, 200 ms later on the main looper,
                    // only when the action resolves; an unresolved action is logged and nothing is
                    // scheduled.
                    activity.startActivity(new Intent("miui.intent.action.OP_AUTO_START"));
                    new Handler(Looper.getMainLooper()).postDelayed(new ActivityRestartTask(activity, 2), 200L);
                    return;
                } catch (ActivityNotFoundException e) {
                    MiuiPermissionUtil.LOG.logError(null, e);
                    return;
                }
            default:
                miuiPermissionUtil.getClass();
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                // An exception from this launch propagates out of run, and the hint below is then
                // not shown.
                activity.startActivity(intent);
                // Both the message argument and the target name use the floating_notification
                // string.
                CommonAnimGuideEnableDialogActivity.launch(activity, false, activity.getString(R.string.dialog_msg_find_and_enable, activity.getString(R.string.floating_notification)), activity.getString(R.string.floating_notification));
                return;
        }
    }
}
