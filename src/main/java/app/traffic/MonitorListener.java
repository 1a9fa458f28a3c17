/*
 * Connects monitoring start and stop callbacks to TrafficMonitor. A start stamps monitorStartTime
 * with elapsed realtime and launches a MonitorThread bound to that value. A stop clears the stamp
 * to 0, which ends that thread's loop.
 */
package app.traffic;

import android.os.SystemClock;

import app.monitor.MonitorController;

public final class MonitorListener implements MonitorController.Listener {

    public final TrafficMonitor monitor;

    public MonitorListener(TrafficMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onMonitorStart() {
        this.monitor.monitorStartTime = SystemClock.elapsedRealtime();
        TrafficMonitor monitor = this.monitor;
        TrafficMonitor.LOG.logDebugText("startMonitorNetwork");
        // The thread keeps this start time as its session token and compares it with
        // monitorStartTime on every pass.
        monitor.new MonitorThread(monitor.monitorStartTime).start();
    }

    @Override
    public final void onMonitorStop() {
        monitor.monitorStartTime = 0L;
    }
}
