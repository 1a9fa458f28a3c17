/*
 * Runnable that opens one of two guide flows chosen by action. Action 0 starts a guide dialog
 * activity picked by SDK level. Any other action opens usage-access settings for this package and
 * then an animated enable dialog. The owner and activity are held in fields, and nothing happens
 * until run is called.
 */
package permission.guide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.permissionguide.activity.CommonAnimGuideEnableDialogActivity;
import com.welvelix.common.permissionguide.activity.HuaweiAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity;

import alsato.antivirus.boost.applock.R;

public final class AntiKilledGuideTask implements Runnable {
    public final int                  action;
    public final HuaweiPermissionUtil owner;
    public final Activity             activity;

    public AntiKilledGuideTask(HuaweiPermissionUtil huaweiPermissionUtil, FragmentActivity fragmentActivity, int action) {
        this.action = action;
        this.owner = huaweiPermissionUtil;
        this.activity = fragmentActivity;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        HuaweiPermissionUtil huaweiPermissionUtil = this.owner;
        switch (this.action) {
            case 0:
                huaweiPermissionUtil.getClass();
                // An SDK_INT above 26 selects MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity; 26
                // or lower gets HuaweiAntiKilledGuideDialogActivity.
                activity.startActivity(Build.VERSION.SDK_INT > 26 ? new Intent(activity, (Class<?>) MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.class) : new Intent(activity, (Class<?>) HuaweiAntiKilledGuideDialogActivity.class));
                return;
            default:
                huaweiPermissionUtil.getClass();
                // A failed settings launch is only logged, and the guide dialog below still
                // starts.
                try {
                    Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    HuaweiPermissionUtil.LOG.logError("Exception", e);
                }
                // The message fills dialog_msg_find_and_enable with the app_name string, and the
                // same name is also passed as the last argument.
                CommonAnimGuideEnableDialogActivity.launch(activity, true, activity.getString(R.string.dialog_msg_find_and_enable, activity.getString(com.inmobi.ads.R.string.app_name)), activity.getString(com.inmobi.ads.R.string.app_name));
                return;
        }
    }
}
