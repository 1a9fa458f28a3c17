/*
 * Reports three permission states for display: notification access, usage access and floating
 * window. Each is a name paired with Granted or Not Granted, and the floating window can also be
 * Unknown. The list is rebuilt from the given context on every call, so it reflects the current
 * settings.
 */
package permission.status;

import android.content.Context;

import app.core.AppAdsManager;
import app.report.PermissionProvider;
import app.report.PermissionProvider.PermissionItem;

import java.util.ArrayList;

public final class PermissionStatusProvider implements PermissionProvider {
    @Override
    public final ArrayList getData(Context ctx)
    {
        ArrayList<PermissionItem> permSet = new ArrayList<>();

        PermissionItem accessState = new PermissionItem("Notification",
                !AppAdsManager.isNotificationAccessEnabled(ctx) ? "Not Granted" : "Granted");
        permSet.add(accessState);

        PermissionItem usageState = new PermissionItem("Usage",
                !AppAdsManager.hasUsageAccess(ctx) ? "Not Granted" : "Granted");
        permSet.add(usageState);

        // State: 1 = granted, 0 = not granted, anything else = unknown
        String stateString = null;
        int l = AppAdsManager.getInstance().getFloatingWindowPermissionState(ctx);
        if (l == 1) {
            stateString = "Granted";
        } else {
            stateString = l == 0 ? "Not Granted" : "Unknown";
        }
        PermissionItem floatingWindowState = new PermissionItem("FloatingWindow", stateString);
        permSet.add(floatingWindowState);

        return permSet;
    }
}
