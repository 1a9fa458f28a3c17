/*
 * Each run samples the current battery percent with an elapsed-realtime timestamp and appends it
 * to the monitor's drainRecords while holding that list's lock. It drops the oldest sample once
 * the list is over the BatteryDrainRecordsSize cap (60 by default), and then recomputes the drain
 * estimate, which returns at once while charging.
 */
package app.battery;

import android.os.SystemClock;

import java.util.TimerTask;

import app.config.PrefsManager;
import app.values.MutableValues;

// 放电平均电池数据获取
public final class DrainRecordTask extends TimerTask {
    public final BatteryChargeMonitor monitor;

    public DrainRecordTask(BatteryChargeMonitor monitor) {
        super();
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        float perRatio = this.monitor.getBatteryPercent();
        long currentTime = SystemClock.elapsedRealtime();
        MutableValues record = new MutableValues();
        record.ratio = perRatio;
        record.timestamp = currentTime;
        synchronized (this.monitor.drainRecords) {
            this.monitor.drainRecords.add(record);
            long maxRecordTimes = PrefsManager.getInstance().getLongByKey(
                    PrefsManager.getInstance().buildKey("app", "BatteryDrainRecordsSize"), 60L);
            // One removal per run, so the list holds at most the cap plus nothing more only when
            // the cap has not been lowered since the last run.
            if (this.monitor.drainRecords.size() > maxRecordTimes) {
                this.monitor.drainRecords.remove(0);
            }
        }

        // Runs after the lock is released; updateDrainEstimate takes the same lock itself to read
        // the records.
        this.monitor.updateDrainEstimate();
    }
}
