/*
 * Each get call creates a new all-files access strategy tied to the activity held here, and may
 * only be used from Android 11 (API R), as the annotation requires.
 */
package permission;

import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.util.Supplier;

import com.welvelix.common.permissionguide.activity.PermissionRequestAutoCloseActivity;

/**
 * Makes the all-files access strategy ("manage_all_file", Android 11+) of an auto-close permission
 * screen.
 */
@RequiresApi(api = Build.VERSION_CODES.R)
public final class ManageAllFilesSupplier implements Supplier<PermissionRequestAutoCloseActivity.PermissionAutoCloseStrategy> {
    public final PermissionRequestAutoCloseActivity activity;

    public ManageAllFilesSupplier(PermissionRequestAutoCloseActivity activity) {
        this.activity = activity;
    }

    @Override
    public PermissionRequestAutoCloseActivity.PermissionAutoCloseStrategy get() {
        // The qualified new is needed because the strategy is an inner class: the held activity
        // becomes its enclosing instance.
        return activity.new ManageAllFilesPermissionStrategy();
    }
}
