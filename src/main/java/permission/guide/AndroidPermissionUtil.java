/*
 * Permission strategy that lists the guide type codes it handles, reports a status for each, and
 * opens a settings guide for some of them. getSupportedTypes fixes the set of codes,
 * checkPermission maps each code to a status, and openPermissionPage routes a GuideRequest by its
 * type either to a Runnable run at once on the calling thread or to the base class.
 */
package permission.guide;

import android.app.Activity;
import android.content.Context;

import app.core2.ThLogger;
import app.tasks.DispatchTask;

import com.applovin.exoplayer2.b.e0_2;

import java.util.HashSet;

import permission2.BasePermissionUtil;
import permission.PermissionHelper;
import permission.request.GuideRequest;

public final class AndroidPermissionUtil extends BasePermissionUtil {
    public static final ThLogger LOG = ThLogger.forClass(AndroidPermissionUtil.class);

    @Override
    public
    HashSet getSupportedTypes() {
        HashSet hashSet = new HashSet();
        hashSet.add(1);
        hashSet.add(6);
        hashSet.add(4);
        hashSet.add(2);
        hashSet.add(5);
        hashSet.add(8);
        hashSet.add(9);
        // Type 15 is offered only when PermissionHelper reports the device as supported, but
        // checkPermission answers 15 either way.
        if (PermissionHelper.isSupportedDevice()) {
            hashSet.add(15);
        }
        return hashSet;
    }

    @Override
    public
    int checkPermission(int type, Context context) {
        // Types 1, 6, 4 and 2 return -1 without any query; 5, 8, 9 and 15 delegate to
        // PermissionHelper, and any other code gets 1.
        if (type == 1) {
            return -1;
        } else if (type == 6) {
            return -1;
        } else {
            if (type == 4) {
                return -1;
            }
            if (type == 2) {
                return -1;
            }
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
        // Each branch builds its task from a selector number, this util and the activity, and runs
        // it synchronously; every other type, including 5, 8, 9 and 15, goes to the base class.
        if (type == 1) {
            new androidx.core.content.res.a_2(28, this, activity).run();
        } else if (type == 6) {
            new DispatchTask(22, this, activity).run();
        } else if (type == 4) {
            new androidx.browser.trusted.g_2(22, this, activity).run();
        } else if (type == 2) {
            new e0_2(22, this, activity).run();
        } else {
            super.openPermissionPage(activity, guideRequest);
        }
    }
}
