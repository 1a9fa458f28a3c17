/*
 * Holds two lazily created process-wide singletons: the provider instance and a BasePermissionUtil
 * chosen once for the device. getHelper tests device markers in a fixed order and caches the first
 * match, so later calls return the same object. StoragePermissionHelper reads it in a static
 * initializer to get the overlay window type. getGuideInfo only returns the manager field and
 * throws until that field is assigned.
 */
package permission2;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util2.DeviceUtils;
import device.DeviceInfo;
import device.ErrorLogger;
import guide.GuideInfo;
import permission.guide.AndroidPermissionUtil;
import permission.guide.DefaultPermissionUtil;
import permission.guide.HuaweiPermissionUtil;
import permission.guide.MiuiPermissionUtil;
import permission.guide.OnePlusPermissionUtil;
import permission.guide.OppoPermissionUtil;
import permission.guide.SamsungPermissionUtil;

public final class AdPlacementProvider {
    public static BasePermissionUtil helper;
    public static AdPlacementProvider instance;
    /**
     * Nothing in this class assigns it; getGuideInfo throws IllegalStateException while it is
     * null.
     */
    public GuideInfo manager;

    public static AdPlacementProvider getInstance() {
        // The outer test skips the lock once the instance exists. The inner test keeps two threads
        // that both saw null from each building one.
        if (instance == null) {
            synchronized (AdPlacementProvider.class) {
                if (instance == null) {
                    instance = new AdPlacementProvider();
                }
            }
        }

        return instance;
    }

    // Picks the vendor-specific implementation once and caches it
    public static BasePermissionUtil getHelper() {
        if (helper != null) {
            return helper;
        }

        BasePermissionUtil checkHelper;
        // Order matters: a device that matches several checks gets the first one, so the brand
        // test wins before any property test runs. A device that matches none gets
        // DefaultPermissionUtil.
        if (Build.BRAND.toLowerCase().contains("samsung")) {
            checkHelper = new SamsungPermissionUtil();
        } else if (DeviceUtils.getSystemProperty("ro.build.display.id").toLowerCase().contains("oneplus")) {
            checkHelper = new OnePlusPermissionUtil();
        } else if (!TextUtils.isEmpty(DeviceUtils.getSystemProperty("ro.miui.ui.version.name"))) {
            checkHelper = new MiuiPermissionUtil();
        } else if (ErrorLogger.isOppo()) {
            checkHelper = new OppoPermissionUtil();
        } else if (Build.MODEL.contains("vivo") || Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            checkHelper = new AndroidPermissionUtil();
        } else if (DeviceInfo.isHuawei()) {
            checkHelper = new HuaweiPermissionUtil();
        } else {
            checkHelper = new DefaultPermissionUtil();
        }

        helper = checkHelper;

        return helper;
    }

    @NonNull
    public final GuideInfo getGuideInfo() {
        if (manager == null) {
            throw new IllegalStateException("Call init first!");
        }
        return manager;
    }
}
