/*
 * Runnable that delays CommonGuideDialogActivity.launchWithSayWhat for the stored type and
 * activity until run, so it can be posted or called directly.
 */
package permission.guide;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

public final class GuideDialogTask implements Runnable {
    public final Activity activity;
    public final int      type;

    public GuideDialogTask(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void run() {
        CommonGuideDialogActivity.launchWithSayWhat(this.type, this.activity);
    }
}
