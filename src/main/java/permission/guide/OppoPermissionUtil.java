/*
 * Permission strategy whose constructor decides once, from ro.build.version.opporom, whether the
 * ROM version is above 3.0.0, and stores the answer in isSupported. Types 2, 4 and 7 report -1,
 * overlay status comes from the platform, and the other checks go to PermissionHelper. Types 1, 2,
 * 4 and 7 each run their own task synchronously, and every other request goes to the base class.
 */
package permission.guide;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import app.core2.ThLogger;
import app.tasks.DispatchTask;
import app.tasks.MultiTaskRunnable;

import com.applovin.exoplayer2.b.e0_2;

import java.util.HashSet;

import permission2.BasePermissionUtil;
import permission.PermissionHelper;
import permission.request.GuideRequest;

public final class OppoPermissionUtil extends BasePermissionUtil {
    public static final ThLogger LOG = new ThLogger("OppoPermissionUtil");
    /**
     * True for versions above 3.0.0 and for a two-part "3.0"; false on any parse failure.
     */
    public final        boolean  isSupported;

    public OppoPermissionUtil() {
        ThLogger log = app.util2.DeviceUtils.logger;
        boolean supported = false;
        try {
            // Compares the dot-separated parts of ro.build.version.opporom against 3.0.0
            String[] split = app.util2.DeviceUtils.getSystemProperty("ro.build.version.opporom").toLowerCase().replace("v", "").split("\\.");
            int length = split.length;
            int i = 0;
            while (true) {
                // Major part: 3 moves on, below 3 stops with false, above 3 falls through to true.
                // Minor part: 0 moves on, negative stops with false, positive gives true. Parts
                // after the second are skipped inside the loop.
                if (i < length) {
                    Integer valueOf = Integer.valueOf(split[i]);
                    if (i != 0) {
                        if (i != 1 || valueOf.intValue() == 0) {
                            i++;
                            continue;
                        }
                        if (valueOf.compareTo(Integer.valueOf(0)) <= 0) {
                            break;
                        }
                    } else {
                        if (valueOf.intValue() == 3) {
                            i++;
                            continue;
                        }
                        if (valueOf.compareTo(Integer.valueOf(3)) <= 0) {
                            break;
                        }
                    }
                } else if (length > 2 && Integer.valueOf(split[2]).compareTo(Integer.valueOf(0)) <= 0) {
                    // Reached once every part has been read, which requires a major of 3 and a
                    // minor of 0 or none: a third part of 0 or less stops with false.
                    break;
                }
                // Examples: "V3.0.0" gives false, "V3.0.1" true, "V3.1" true, "V2.5" false and
                // "V5.0" true.
                supported = true;
                break;
            }
        } catch (Exception e) {
            app.util2.DeviceUtils.logger.logError(null, e);
        }
        this.isSupported = supported;
    }

    @Override
    public
    HashSet getSupportedTypes() {
        HashSet hashSet = new HashSet();
        hashSet.add(1);
        hashSet.add(2);
        hashSet.add(4);
        hashSet.add(7);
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
        // Overlay maps to 1 or 0; types 2, 4 and 7 report -1 without a query.
        if (type == 1) {
            return Settings.canDrawOverlays(context) ? 1 : 0;
        } else if (type != 2) {
            if (type == 4) {
                return -1;
            }
            if (type == 5) {
                return PermissionHelper.getNotificationStatus(context);
            }
            if (type == 7) {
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
        } else {
            return -1;
        }
    }

    @Override
    public
    void openPermissionPage(Activity activity, GuideRequest guideRequest) {
        int type = guideRequest.type;
        // Each custom type runs its own task on the calling thread, built from a selector number,
        // this util and the activity.
        if (type == 1) {
            new e0_2(20, this, activity).run();
        } else if (type == 2) {
            new MultiTaskRunnable(25, this, activity).run();
        } else if (type == 4) {
            new androidx.core.content.res.a_2(27, this, activity).run();
        } else if (type == 7) {
            new DispatchTask(21, this, activity).run();
        } else {
            super.openPermissionPage(activity, guideRequest);
        }
    }
}
