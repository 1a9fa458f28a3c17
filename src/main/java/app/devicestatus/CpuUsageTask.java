/*
 * Timer job that samples device load and hands the results to DeviceStatusActivity. It estimates
 * CPU usage from sysfs frequency files and reads RAM state from MemoryMonitor. It then posts a
 * DeviceStatusUpdater on the activity's handler to show both. When battery info is available, it
 * also posts a battery runnable onto the battery card.
 */
package app.devicestatus;

import com.alsato.boost.devicestatus.ui.activity.DeviceStatusActivity;

import java.io.RandomAccessFile;
import java.util.TimerTask;

import app.core2.ThLogger;
import app.device.CpuUtils;
import app.memory.MemoryMonitor;
import app.storage.usage.MemoryInfo;
import util.BatteryInfoHelper;

public final class CpuUsageTask extends TimerTask {
    public final DeviceStatusActivity activity;

    public CpuUsageTask(DeviceStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        //Update CPU Usage
        ThLogger cpuLogger = CpuUtils.logger;
        // Stays 0 if the max frequency can't be read or parsed; DeviceStatusUpdater then omits the
        // usage figure, as it does for readings of 100 and above.
        int cpuUsage = 0;
        try {
            RandomAccessFile maxFreqFile = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r");
            double maxFreq = Double.parseDouble(maxFreqFile.readLine());
            cpuLogger.logDebug("maxfreq: " + maxFreq);
            maxFreqFile.close();
            // Only cpu0's maximum is read, and it stands for every core; each core's current
            // frequency is summed below.
            int processorCount = Runtime.getRuntime().availableProcessors();
            double totalCurFreq = 0.0;
            for (int i = 0; i < processorCount; i++) {
                try {
                    RandomAccessFile curFreqFile = new RandomAccessFile("/sys/devices/system/cpu/cpu" + i
                            + "/cpufreq/scaling_cur_freq", "r");
                    String line = curFreqFile.readLine();
                    cpuLogger.logDebug("curfreg " + i + ": " + line);
                    totalCurFreq += Double.parseDouble(line);
                    curFreqFile.close();
                } catch (Exception e) {
                    cpuLogger.logError(null, e);
                }
            }
            // Ratio of summed current frequency to maxFreq times core count, truncated: 4 cores
            // with max 2,000,000 and currents summing to 5,000,000 give 5e8 / 8e6 = 62.5, so 62.
            cpuUsage = (int) (totalCurFreq * 100.0 / (maxFreq * processorCount));
        } catch (Exception e) {
            cpuLogger.logError(null, e);
        }

        //Update RAM Usage
        MemoryMonitor instance = MemoryMonitor.getInstance(this.activity);
        // RAM state is read here on the timer thread, then passed with cpuUsage to a
        // DeviceStatusUpdater posted on the activity's handler.
        MemoryInfo ramInfo = instance.readMemoryState();

        //Update UI
        activity.handler.post(new DeviceStatusUpdater(this.activity, cpuUsage, ramInfo));

        BatteryInfoHelper.BatteryInfo batteryInfo = BatteryInfoHelper.getBatteryInfo(this.activity);
        // Null battery info skips the battery card update for this tick.
        if (batteryInfo != null) {
            this.activity.batteryCard.post(new androidx.core.content.res.a_2(11, this.activity, batteryInfo));
        }
    }
}
