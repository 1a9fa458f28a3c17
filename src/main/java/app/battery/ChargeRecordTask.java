/*
 * Each run samples the current battery percent with an elapsed-realtime timestamp and appends it
 * to the monitor's chargeRecords while holding that list's lock. It drops the oldest sample once
 * the list is over the configured cap (60 by default), and then recomputes the charge estimate,
 * which returns at once when the device is not charging.
 */
package app.battery;

import android.os.SystemClock;

import java.util.TimerTask;

import app.config.PrefsManager;
import app.values.MutableValues;

// 充电时平均电池数据获取
public final class ChargeRecordTask extends TimerTask {
    public final BatteryChargeMonitor monitor;

    public ChargeRecordTask(BatteryChargeMonitor battery) {
        super();
        this.monitor = battery;
    }

    @Override
    public final void run() {
        float perRatio = this.monitor.getBatteryPercent();
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so
        // differences between timestamps measure real elapsed time.
        long currentTime = SystemClock.elapsedRealtime();
        MutableValues record = new MutableValues();
        record.ratio = perRatio;
        record.timestamp = currentTime;
        synchronized (this.monitor.chargeRecords) {
            this.monitor.chargeRecords.add(record);
            long maxRecordTimes = PrefsManager.getInstance().getLongByKey(
                    PrefsManager.getInstance().buildKey("app", "BatteryChargeRecordsSize"), 60L);
            // Only one record is removed per run, so if the cap is lowered the list shrinks by one
            // sample per run until it fits.
            if (this.monitor.chargeRecords.size() > maxRecordTimes) {
                this.monitor.chargeRecords.remove(0);
            }
        }

        this.monitor.updateChargeEstimate();
    }
}
