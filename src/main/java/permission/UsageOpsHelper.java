package permission;

import android.app.AppOpsManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Usage-stats app op check for Android 10+, where the unchecked variant is the one to use.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public final class UsageOpsHelper {

    /**
     * The mode of the get-usage-stats op for uid and package; 0 is MODE_ALLOWED.
     */
    public static int checkOp(AppOpsManager appOps, int uid, String packageName) {
        return appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, packageName);
    }
}
