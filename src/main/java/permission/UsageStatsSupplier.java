/*
 * Supplier whose get call makes the usage-access strategy for the activity given to the
 * constructor, with no API level limit on this class.
 */
package permission;

import androidx.core.util.Supplier;

import com.welvelix.common.permissionguide.activity.PermissionRequestAutoCloseActivity;

/**
 * Makes the usage-access strategy ("usage_stats") of an auto-close permission screen.
 */
public final class UsageStatsSupplier implements Supplier<PermissionRequestAutoCloseActivity.PermissionAutoCloseStrategy> {
    public final PermissionRequestAutoCloseActivity activity;

    public UsageStatsSupplier(PermissionRequestAutoCloseActivity activity) {
        this.activity = activity;
    }

    @Override
    public PermissionRequestAutoCloseActivity.PermissionAutoCloseStrategy get() {
        // Each call builds a fresh strategy, and activity.new binds it to that screen as its
        // enclosing instance.
        return activity.new UsageStatsPermissionStrategy();
    }
}
