package device;

import android.os.Build;

/**
 * Vendor check used to pick the Huawei (EMUI) screenshots of the SD-card grant guide.
 */
public final class DeviceInfo {

    public static boolean isHuawei() {
        // Case-insensitive, so "HUAWEI" and "Huawei" both match.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
