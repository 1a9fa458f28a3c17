/*
 * Connects monitor start and stop callbacks to MemoryMonitor. Start stamps a fresh token and
 * launches a polling thread carrying it, and stop resets the token to 0 so that thread exits at
 * its next check.
 */
package app.memory;

import android.os.SystemClock;

import app.monitor.MonitorController;

public final class MemoryMonitorStarter implements MonitorController.Listener {
    public final MemoryMonitor monitor;

    public MemoryMonitorStarter(MemoryMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onMonitorStart() {
        MemoryMonitor monitor = this.monitor;
        monitor.lastCheckTime = SystemClock.elapsedRealtime();
        MemoryMonitor.LOG.logDebugText("startMonitorMemory");
        monitor.new MonitorThread(monitor.lastCheckTime).start();
    }

    @Override
    public final void onMonitorStop() {
        MemoryMonitor monitor = this.monitor;
        monitor.lastCheckTime = 0;
    }
}
