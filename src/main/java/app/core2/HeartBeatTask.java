/*
 * TimerTask that sends one process heartbeat analytics event per run, carrying the manager's
 * current count.
 */
package app.core2;

import java.util.HashMap;
import java.util.TimerTask;

import analytics.Analytics;

public final class HeartBeatTask extends TimerTask {
    public final HeartBeatManager manager;

    public HeartBeatTask(HeartBeatManager heartBeatManager) {
        this.manager = heartBeatManager;
    }

    @Override
    public final void run() {
        HeartBeatManager.logger.logDebugText("==> Send EVENT_PROCESS_HEART_BEAT, count: " + manager.count);
        Analytics analytics = Analytics.getInstance();
        int count = manager.count;
        HashMap map = new HashMap<>();
        map.put("count", count);
        analytics.sendEvent("process_heart_beat", map);
        // Incremented after sending, so when count starts at 0 the events carry 0, 1, 2 and so on.
        manager.count++;
    }
}
