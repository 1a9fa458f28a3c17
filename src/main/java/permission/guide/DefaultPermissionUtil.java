/*
 * Permission strategy that overrides only the supported set, the status check and the window type.
 * It offers types 1, 5, 8, 9 and, when PermissionHelper reports device support, 15. Overlay status
 * comes from the platform, and the other checks go to PermissionHelper.
 */
package permission.guide;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.core2.ThLogger;

import java.util.HashSet;

import permission2.BasePermissionUtil;
import permission.PermissionHelper;

public final class DefaultPermissionUtil extends BasePermissionUtil {

    static {
        String xorKey = ThLogger.xorKey;
    }

    @Override
    public
    HashSet getSupportedTypes() {
        HashSet hashSet = new HashSet();
        hashSet.add(1);
        hashSet.add(5);
        hashSet.add(8);
        hashSet.add(9);
        if (PermissionHelper.isSupportedDevice()) {
            hashSet.add(15);
        }
        return hashSet;
    }

    @Override
    public
    int checkPermission(int type, Context context) {
        if (type == 1) {
            // The overlay permission maps to 1 when granted and 0 when not; codes with no branch
            // return 1.
            return Settings.canDrawOverlays(context) ? 1 : 0;
        } else {
            if (type == 5) {
                return PermissionHelper.getNotificationStatus(context);
            }
            if (type == 8) {
                return PermissionHelper.getUsageStatus(context);
            }
            if (type == 9) {
                return PermissionHelper.getOtherStatus(context);
            }
            if (type == 15) {
                return PermissionHelper.getSpecialStatus();
            }
            return 1;
        }
    }

    @Override
    public
    int getWindowType() {
        // From API 26 the platform requires TYPE_APPLICATION_OVERLAY (2038) for app overlay
        // windows; older levels use TYPE_SYSTEM_ERROR (2010).
        if (Build.VERSION.SDK_INT >= 26) {
            return 2038;
        }
        return 2010;
    }
}
