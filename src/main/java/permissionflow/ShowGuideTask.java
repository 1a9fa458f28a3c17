package permissionflow;

import android.app.Activity;
import android.content.Intent;

import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionGuideActivity;

import java.util.ArrayList;

import permissionmodel.PermissionGroup;

/**
 * Shows the animated "turn on these permissions" guide over the app settings page that the
 * request screen has just opened. Posted with a delay, so it is skipped when the request screen is
 * already gone.
 */
public final class ShowGuideTask implements Runnable {
    public final Activity activity;
    public final ArrayList<PermissionGroup> permissionGroups;

    public ShowGuideTask(Activity activity, ArrayList<PermissionGroup> permissionGroups) {
        this.activity = activity;
        this.permissionGroups = permissionGroups;
    }

    @Override
    public final void run() {
        // The delay can outlast the request screen; a guide started then would have no settings
        // page under it.
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, RuntimePermissionGuideActivity.class);
        // An ArrayList of enums is Serializable, so the list goes as a serializable extra.
        intent.putExtra("permission_groups", permissionGroups);
        activity.startActivity(intent);
        // No transition, so the guide appears straight over the settings page.
        activity.overridePendingTransition(0, 0);
    }
}
