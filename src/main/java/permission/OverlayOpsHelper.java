package permission;

import android.app.AppOpsManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Floating-window app op check for Android 10+, where the unchecked variant is the one to use.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public final class OverlayOpsHelper {

    /**
     * The mode of the system-alert-window op for uid and package; 0 is MODE_ALLOWED.
     */
    public static int checkOp(AppOpsManager appOps, int uid, String packageName) {
        // The NoThrow variant returns a mode where checkOp would throw SecurityException on a uid
        // and package mismatch.
        return appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, packageName);
    }
}
