/*
 * Device-specific permission strategy that reads a major version from ro.build.version.emui once,
 * at construction. It uses that version together with the SDK level to decide which guide types
 * exist and which screen each one opens. openPermissionPage maps a request type to a settings
 * intent, a HuaweiGuideTask or AntiKilledGuideTask, or openBootAppManager. openBootAppManager
 * posts a delayed guide task to show over the screen it opened. The tasks read emuiVersion and LOG
 * from this class.
 */
package permission.guide;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import app.core2.ThLogger;
import app.tasks.MultiTaskRunnable;
import app.util2.DeviceUtils;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import java.util.HashSet;

import permission2.BasePermissionUtil;
import permission.PermissionHelper;
import permission.request.GuideRequest;

public final class HuaweiPermissionUtil extends BasePermissionUtil {
    /**
     * Shared with the guide tasks, which log their launch failures here.
     */
    public static final ThLogger LOG        = new ThLogger("HuaweiPermissionUtil");
    /**
     * Major version, or -1 when the property is missing or cannot be parsed.
     */
    public final        float    emuiVersion;

    public HuaweiPermissionUtil() {
        String systemProperty = DeviceUtils.getSystemProperty("ro.build.version.emui");
        float version = -1.0f;
        if (systemProperty != null) {
            try {
                // Major version: the digits after the first '_' up to the first '.'
                int underscoreIndex = systemProperty.indexOf(95);
                // At least one character must follow '_'. Example: "abc_9.1.0" gives "9.1.0",
                // which is cut at the first '.' to "9", so the version is 9.0. A remainder with no
                // '.' is parsed whole, and one starting with '.' leaves -1.
                if (underscoreIndex >= 0 && underscoreIndex <= systemProperty.length() - 2) {
                    String substring = systemProperty.substring(underscoreIndex + 1);
                    int indexOf = substring.indexOf(46);
                    if (indexOf != 0) {
                        if (indexOf > 0) {
                            substring = substring.substring(0, indexOf);
                        }
                        version = Float.valueOf(substring);
                    }
                }
            } catch (Exception e) {
                // A non-numeric remainder throws NumberFormatException, which is logged and leaves
                // the version at -1.
                LOG.logError(null, e);
            }
        }
        this.emuiVersion = version;
    }

    @Override
    public
    HashSet getSupportedTypes() {
        HashSet hashSet = new HashSet();
        hashSet.add(1);
        hashSet.add(4);
        // Below API 26 the set offers types 2 and 3; from 26 on it offers 12 instead.
        if (Build.VERSION.SDK_INT < 26) {
            hashSet.add(2);
            hashSet.add(3);
        } else {
            hashSet.add(12);
        }
        hashSet.add(8);
        hashSet.add(5);
        hashSet.add(9);
        hashSet.add(13);
        if (PermissionHelper.isSupportedDevice()) {
            hashSet.add(15);
        }
        return hashSet;
    }

    @Override
    public
    int checkPermission(int type, Context context) {
        if (type == 1) {
            return Settings.canDrawOverlays(context) ? 1 : 0;
        }
        // Types 4, 2, 3 and 12 report -1 without a query; type 13 is supported but has no branch,
        // so it gets the default 1.
        if (type == 4) {
            return -1;
        }
        if (type == 2) {
            return -1;
        }
        if (type == 3) {
            return -1;
        }
        if (type == 12) {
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

    @Override
    public
    void openPermissionPage(Activity activity, GuideRequest guideRequest) {
        int type = guideRequest.type;
        if (type == 1) {
            new HuaweiGuideTask(this, activity, 0).run();
        } else if (type == 4) {
            // Types 4, 2, 8 and 13 cast the activity to FragmentActivity, so passing a plain
            // Activity for them throws ClassCastException.
            new AntiKilledGuideTask(this, (FragmentActivity) activity, 0).run();
        } else if (type == 2) {
            openBootAppManager((FragmentActivity) activity);
        } else if (type == 3) {
            new MultiTaskRunnable(24, this, activity).run();
        } else if (type == 12) {
            new androidx.core.content.res.a_2(25, this, activity).run();
        } else if (type == 5) {
            new HuaweiGuideTask(this, activity, 1).run();
        } else if (type == 8) {
            new AntiKilledGuideTask(this, (FragmentActivity) activity, 1).run();
        } else if (type == 13) {
            FragmentActivity fragmentActivity2 = (FragmentActivity) activity;
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", fragmentActivity2.getPackageName());
            fragmentActivity2.startActivity(intent);
            // The app-notification settings page starts first, then guide 36 is launched so it
            // lands on top of that page.
            CommonGuideDialogActivity.launchWithSayWhat(36, fragmentActivity2);
        } else {
            super.openPermissionPage(activity, guideRequest);
        }
    }

    public final void openProtectSettings(Activity activity) {
        // From version 8.0 this goes through the boot-app manager; older versions start the
        // protect screen by explicit component and only log a failure.
        if (this.emuiVersion >= 8.0f) {
            openBootAppManager(activity);
            return;
        }
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LOG.logError(null, e);
        }
    }

    public final void openBootAppManager(Activity activity) {
        try {
            activity.startActivity(new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER"));
            // The guide is posted only after the start succeeded; 500 ms later the action-2 task
            // shows the version-specific dialog over the manager. If no activity handles the
            // action, the exception is logged and no guide is posted.
            new Handler(Looper.getMainLooper()).postDelayed(new HuaweiGuideTask(this, activity, 2), 500L);
        } catch (ActivityNotFoundException e) {
            LOG.logError("huawei.intent.action.HSM_BOOTAPP_MANAGER", e);
        }
    }
}
