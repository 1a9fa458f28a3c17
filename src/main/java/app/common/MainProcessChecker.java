/*
 * Reports whether the calling process is the app's main process: its name must be known, contain
 * no colon, and equal the package name exactly.
 */
package app.common;

import app.util.ProcessUtils;

import android.content.Context;

public final class MainProcessChecker {

    @Deprecated
    public static boolean isMainProcess(Context context) {
        final String currentProcessName = ProcessUtils.getProcessName(context);
        if (currentProcessName != null) {
            // Android names a process declared with a custom process suffix as package:suffix, so
            // any colon marks a secondary process.
            if (currentProcessName.contains(":")) {
                return false;
            }
        }

        return currentProcessName != null && currentProcessName.equals(context.getPackageName());
    }
}
