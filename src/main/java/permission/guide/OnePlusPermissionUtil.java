/*
 * Permission strategy that offers types 1, 4, 3, 8, 5, 9 and, when PermissionHelper reports device
 * support, 15. Overlay status comes from the platform, types 4 and 3 report -1, and the rest go to
 * PermissionHelper or default to 1. Only types 4 and 3 have their own page opener; all other
 * requests, including overlay, go to the base class.
 */
package permission.guide;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import app.core2.ThLogger;
import app.tasks.DispatchTask;

import java.util.HashSet;

import permission2.BasePermissionUtil;
import permission.PermissionHelper;
import permission.request.GuideRequest;

public final class OnePlusPermissionUtil extends BasePermissionUtil {
    public static final ThLogger LOG = new ThLogger("OnePlusPermissionUtil");

    @Override
    public
    HashSet getSupportedTypes() {
        HashSet hashSet = new HashSet();
        hashSet.add(1);
        hashSet.add(4);
        hashSet.add(3);
        hashSet.add(8);
        hashSet.add(5);
        hashSet.add(9);
        if (PermissionHelper.isSupportedDevice()) {
            hashSet.add(15);
        }
        return hashSet;
    }

    @Override
    public
    int checkPermission(int type, Context context) {
        // Returns 1 when overlay drawing is allowed and 0 otherwise; codes with no branch, such as
        // 2, return 1.
        if (type == 1) {
            return Settings.canDrawOverlays(context) ? 1 : 0;
        } else if (type == 4) {
            return -1;
        } else {
            if (type == 5) {
                return PermissionHelper.getNotificationStatus(context);
            }
            if (type == 3) {
                return -1;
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
        if (type == 4) {
            // Both custom openers are built from a selector number, this util and the activity,
            // and run at once on the calling thread.
            new androidx.core.content.res.a_2(26, this, activity).run();
        } else if (type == 3) {
            new DispatchTask(20, this, activity).run();
        } else {
            super.openPermissionPage(activity, guideRequest);
        }
    }
}
