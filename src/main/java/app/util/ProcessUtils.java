package app.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Names the process the code runs in, so work meant for the main process can be told apart from
 * work in helper processes ("package:name").
 */
public final class ProcessUtils {

    /**
     * The name of the current process, or null when the system does not report it.
     */
    public static String getProcessName(Context context) {
        // API 28 added Application.getProcessName(); older versions look up this pid among the
        // running processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null list leaves the name unknown.
        if (processes == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        // The current pid was not among the reported processes.
        return null;
    }
}
