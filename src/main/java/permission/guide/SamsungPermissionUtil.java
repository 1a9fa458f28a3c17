/*
 * Permission strategy that offers types 1, 5, 3, 8, 9 and, when PermissionHelper reports device
 * support, 15. Type 3 reports -1, overlay status comes from the platform, and the rest go to
 * PermissionHelper or default to 1. Types 3 and 9 run their own task on the calling thread; every
 * other request goes to the base class.
 */
package permission.guide;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import app.core2.ThLogger;

import com.applovin.exoplayer2.b.e0_2;

import java.util.HashSet;

import permission2.BasePermissionUtil;
import permission.PermissionHelper;
import permission.request.GuideRequest;

public final class SamsungPermissionUtil extends BasePermissionUtil {
    public static final ThLogger LOG = new ThLogger("SamsungPermissionUtil");

    @Override
    public
    HashSet getSupportedTypes() {
        HashSet hashSet = new HashSet();
        hashSet.add(1);
        hashSet.add(5);
        hashSet.add(3);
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
        // Overlay maps to 1 when granted and 0 otherwise; codes with no branch return 1.
        if (type == 1) {
            return Settings.canDrawOverlays(context) ? 1 : 0;
        } else if (type == 3) {
            return -1;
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
    void openPermissionPage(Activity activity, GuideRequest guideRequest) {
        int type = guideRequest.type;
        // Type 9 gets its own task here while its status still comes from PermissionHelper; type 3
        // runs its task after this block.
        if (type != 3) {
            if (type == 9) {
                new e0_2(21, this, activity).run();
                return;
            }
            super.openPermissionPage(activity, guideRequest);
            return;
        }
        new androidx.browser.trusted.g_2(21, this, activity).run();
    }
}
