package lib.booster.app.cpu.monitor;

import android.annotation.SuppressLint;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import app.core2.ThLogger;

/**
 * Samples the overall CPU load every three seconds on a background thread, while the start time
 * it was given is still current, and posts each reading as a {@link CpuUsageEvent} on the default
 * EventBus. Works like MemoryMonitor; MainApplication starts it and MonitorController switches it
 * off and on with the screen through CpuUsageListener.
 */
public final class CpuMonitor {
    public static final ThLogger logger = ThLogger.forClass(CpuMonitor.class);
    @SuppressLint("StaticFieldLeak")
    public static volatile CpuMonitor instance;

    public final Context context;
    /**
     * Volatile so the monitor thread sees a new start time written on another thread; 0 stops it.
     */
    public volatile long startTime = 0;
    public boolean monitoring = false;

    public CpuMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CpuMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (CpuMonitor.class) {
                if (instance == null) {
                    instance = new CpuMonitor(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the aggregate "cpu" line of /proc/stat: {busy, total} jiffies since boot, or null when
     * the file cannot be read (newer Android versions hide it from apps).
     */
    public static long[] readCpuTimes() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String line = reader.readLine();
            // The aggregate line comes first and starts with "cpu " followed by a space. Per-core
            // lines read "cpu0" and so on.
            if (line == null || !line.startsWith("cpu ")) {
                return null;
            }
            // Splits on runs of whitespace. Field 0 is the "cpu" label, so values start at index
            // 1.
            String[] fields = line.trim().split("\\s+");
            long total = 0;
            long idle = 0;
            for (int i = 1; i < fields.length; i++) {
                long value = Long.parseLong(fields[i]);
                // The total is the sum of every column, idle time included.
                total += value;
                // Fields 4 and 5 are idle and iowait.
                if (i == 4 || i == 5) {
                    idle += value;
                }
            }
            // For example, a total of 1000 with idle 700 and iowait 50 gives {250, 1000}.
            return new long[]{total - idle, total};
        } catch (IOException | NumberFormatException e) {
            // A value that is not a number is handled like an unreadable file.
            return null;
        }
    }

    /**
     * One CPU reading: the busy share of all cores, 0 to 100, over the last sampling period.
     */
    public static final class CpuUsageEvent {
        public final float usage;

        public CpuUsageEvent(float usage) {
            this.usage = usage;
        }
    }

    public final class MonitorThread extends Thread {
        public final long startTime;

        public MonitorThread(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public void run() {
            // The first sample is taken before sleeping, so the first reading covers the first
            // three seconds.
            long[] previous = readCpuTimes();
            // Ends once startTime is reset to 0 or replaced by a newer thread's start time.
            while (this.startTime == CpuMonitor.this.startTime) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    logger.logError(null, e);
                }
                long[] current = readCpuTimes();
                // Needs two readable samples with time passed between them. Otherwise no event is
                // posted, which also avoids dividing by zero.
                if (previous != null && current != null && current[1] > previous[1]) {
                    // The delta over the period is used. For example, busy 250 to 400 while total
                    // goes 1000 to 1300 gives 100 × 150 / 300 = 50.
                    float usage = 100f * (current[0] - previous[0]) / (current[1] - previous[1]);
                    // Clamped to 0..100 in case the counters move unevenly.
                    EventBus.getDefault().post(new CpuUsageEvent(Math.max(0f, Math.min(100f, usage))));
                }
                // A failed read is stored as previous, so the next good read only sets a new
                // baseline.
                previous = current;
            }
            logger.logDebugText("stopMonitorCpu");
        }
    }
}
