/*
 * Runnable that holds two guide steps for its owner, chosen by action. Action 0 tries the platform
 * overlay-permission screen and falls back to guide 32. Any other value opens guide 34 through
 * MiuiPermissionUtil.openGuide.
 */
package permission.guide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;


import permission2.ActivityCheckTask;
import permission.PermissionHelper;

public final class OverlayPermissionGuideTask implements Runnable {
    public final int                 action;
    public final MiuiPermissionUtil  owner;
    public final Activity            activity;

    public OverlayPermissionGuideTask(MiuiPermissionUtil miuiPermissionUtil, FragmentActivity fragmentActivity, int action) {
        this.action = action;
        this.owner = miuiPermissionUtil;
        this.activity = fragmentActivity;
    }

    @Override
    public final void run() {
        int action = this.action;
        Activity activity = this.activity;
        MiuiPermissionUtil miuiPermissionUtil = this.owner;
        switch (action) {
            case 0:
                // The platform screen is tried only from API 28; below that, or when starting it
                // throws, control falls through to guide 32.
                if (Build.VERSION.SDK_INT >= 28) {
                    miuiPermissionUtil.getClass();
                    boolean started = false;
                    try {
                        activity.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + activity.getPackageName())));
                        started = true;
                    } catch (Exception e) {
                        PermissionHelper.LOG.logError(null, e);
                    }
                    if (started) {
                        // After a successful start, ActivityCheckTask(activity, 2) runs 200 ms
                        // later on the main looper, and the fallback guide is skipped.
                        new Handler(Looper.getMainLooper()).postDelayed(new ActivityCheckTask(activity, 2), 200L);
                        return;
                    }
                }
                miuiPermissionUtil.getClass();
                MiuiPermissionUtil.openGuide(activity, 32);
                return;
            default:
                miuiPermissionUtil.getClass();
                // Any action other than 0 opens guide 34 without opening any settings screen.
                MiuiPermissionUtil.openGuide(activity, 34);
                return;
        }
    }
}
