package lib.booster.app.cpu.monitor;

import android.os.SystemClock;

import app.monitor.MonitorController;

/**
 * Starts and stops the CPU sampling thread when MonitorController reports the screen state.
 */
public final class CpuUsageListener implements MonitorController.Listener {
    public final CpuMonitor monitor;

    public CpuUsageListener(CpuMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onMonitorStart() {
        // The start time doubles as the id that the new thread compares against, so an older
        // thread ends on its next check.
        monitor.startTime = SystemClock.elapsedRealtime();
        CpuMonitor.logger.logDebugText("startMonitorCpu");
        // The thread gets the value just written, which ties it to this start.
        monitor.new MonitorThread(monitor.startTime).start();
    }

    @Override
    public void onMonitorStop() {
        // Elapsed real time is above 0, so 0 matches no running thread, and each thread ends after
        // its current sleep.
        monitor.startTime = 0;
    }
}
