/*
 * Runs one polling step: asks the monitor for the foreground task and notifies the listener when
 * the top package differs from the last one recorded.
 */
package app.usage3;

import android.text.TextUtils;

import app.lock.AppLockMonitor;

import task.TaskInfo;

/**
* 最顶层检查任务
*/
public final class TopAppCheckTask implements Runnable {

    public final AppUsageMonitor monitor;

    public TopAppCheckTask(AppUsageMonitor appUsageMonitor) {
        monitor = appUsageMonitor;
    }

    @Override
    public void run() {
        // Holding the monitor's lock makes the compare and update of lastPackageName a single
        // step.
        synchronized (monitor) {

            TaskInfo taskInfo = monitor.getTopTaskInfo();
            if (taskInfo == null) {
                AppUsageMonitor.logger.logDebugText("taskInfo is null");
            } else {
                String topPackageName = (String) taskInfo.topPackageName;
                if (TextUtils.isEmpty(topPackageName)) {
                    AppUsageMonitor.logger.logDebugText("packageName from TaskInfo is empty");
                } else {
                    AppUsageMonitor.logger.logDebugText("packageName: " + topPackageName);
                    if (!topPackageName.equals(monitor.lastPackageName)) {
                        final AppUsageMonitor.AppChangeListener listener = monitor.listener;
                        // The new package is recorded only when the listener returns true;
                        // otherwise it is reported again on the next tick, 200 ms later at the
                        // scheduler's rate.
                        if (listener != null && ((AppLockMonitor) listener).onTopPackageChanged(taskInfo)) {
                            monitor.lastPackageName = topPackageName;
                        }
                    }
                }
            }
        }
    }
}
