package junkscan;

import androidx.core.util.Supplier;

import com.welvelix.common.permissionguide.activity.PermissionRequestAutoCloseActivity;

/**
 * Makes a strategy of an auto-close permission screen; kind 1 is the floating-window one
 * ("float_window"), the only kind the screen asks for.
 */
public final class StrategySupplier implements Supplier<PermissionRequestAutoCloseActivity.PermissionAutoCloseStrategy> {
    public final PermissionRequestAutoCloseActivity activity;
    public final int kind;

    public StrategySupplier(PermissionRequestAutoCloseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public PermissionRequestAutoCloseActivity.PermissionAutoCloseStrategy get() {
        // Every call makes a new strategy. Because it is an inner-class instance, it holds a
        // reference to this activity.
        return activity.new OverlayPermissionStrategy();
    }
}
