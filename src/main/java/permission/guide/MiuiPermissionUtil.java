package permission.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity;

import java.util.HashSet;

import app.core2.ThLogger;
import app.util2.DeviceUtils;
import permission.PermissionHelper;
import permission.request.GuideRequest;
import permission2.BasePermissionUtil;

/**
 * Permission guide for Xiaomi MIUI: floating window (1), auto-start (2), background start (3),
 * anti-kill (4) and floating notification (13) have their own pages and guides, the rest go to
 * the base class. miuiVersion is -1 when ro.miui.ui.version.name is missing or unparsable.
 */
public final class MiuiPermissionUtil extends BasePermissionUtil {
    public static final ThLogger LOG = new ThLogger("MiuiPermissionUtil");

    /**
     * -1 counts as below 12 when the anti-kill guide is picked.
     */
    public final int miuiVersion;

    public MiuiPermissionUtil() {
        // The property reads like "V12"; the number after the V is the major version.
        String versionName = DeviceUtils.getSystemProperty("ro.miui.ui.version.name");
        int version = -1;
        if (versionName != null) {
            try {
                // Non-digits are stripped, so "V12" gives 12; a name without digits fails to parse
                // and keeps -1.
                version = Integer.parseInt(versionName.trim().replaceAll("[^0-9]", ""));
            } catch (NumberFormatException e) {
                // Only logged: the version stays -1.
                LOG.logError(null, e);
            }
        }
        this.miuiVersion = version;
    }

    /**
     * Opens MIUI's permission editor of this app, or the app details page where it is missing,
     * and shows guide sayWhat over it.
     */
    public static void openGuide(Activity activity, int sayWhat) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivity(intent);
        } catch (Exception e) {
            LOG.logError("No MIUI permission editor", e);
            try {
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
            } catch (Exception e2) {
                LOG.logError(null, e2);
                // With neither page open there is nothing to lay the guide over, so none is shown.
                return;
            }
        }
        CommonGuideDialogActivity.launchWithSayWhat(sayWhat, activity);
    }

    @Override
    public HashSet getSupportedTypes() {
        HashSet hashSet = new HashSet();
        hashSet.add(1);
        hashSet.add(2);
        hashSet.add(3);
        hashSet.add(4);
        hashSet.add(13);
        hashSet.add(5);
        hashSet.add(8);
        hashSet.add(9);
        // Type 15 is offered only where all-files access exists (Android 11+).
        if (PermissionHelper.isSupportedDevice()) {
            hashSet.add(15);
        }
        return hashSet;
    }

    @Override
    public int checkPermission(int type, Context context) {
        if (type == 1) {
            return Settings.canDrawOverlays(context) ? 1 : 0;
        }
        // MIUI does not report auto-start, background start, anti-kill or floating notification.
        if (type == 2 || type == 3 || type == 4 || type == 13) {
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
        // Types not listed are reported as granted.
        return 1;
    }

    @Override
    public void openPermissionPage(Activity activity, GuideRequest guideRequest) {
        int type = guideRequest.type;
        if (type == 1) {
            // The guide tasks need a FragmentActivity; any other Activity fails the cast. Floating
            // window and background start share this task, told apart by 0 and 1.
            new OverlayPermissionGuideTask(this, (FragmentActivity) activity, 0).run();
        } else if (type == 2) {
            // Auto-start and floating notification share this task, told apart by 0 and 1.
            new MiuiAutoStartGuideTask(this, (FragmentActivity) activity, 0).run();
        } else if (type == 3) {
            new OverlayPermissionGuideTask(this, (FragmentActivity) activity, 1).run();
        } else if (type == 4) {
            // From MIUI 12 apps are kept alive from the battery saver; before, by locking them in
            // the recent apps.
            Class<?> guide = miuiVersion >= 12 ? MiuiAntiKilledGuideDialogActivity.class : MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.class;
            activity.startActivity(new Intent(activity, guide));
        } else if (type == 13) {
            new MiuiAutoStartGuideTask(this, (FragmentActivity) activity, 1).run();
        } else {
            // Notification, usage, accessibility and all-files access go to the shared handling.
            super.openPermissionPage(activity, guideRequest);
        }
    }
}
