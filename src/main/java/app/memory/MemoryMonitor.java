/*
 * Polls device memory on background threads and posts each reading to the default EventBus. One
 * shared instance holds the ActivityManager and the lastCheckTime token, and each MonitorThread
 * keeps polling every three seconds only while its own start time still equals that token.
 */
package app.memory;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.Nullable;

import app.core2.ThLogger;
import app.storage.usage.MemoryInfo;
import app.storage.usage.MemoryInfoHolder;

public final class MemoryMonitor {
    public static final ThLogger LOG = ThLogger.forClass(MemoryMonitor.class);
    @SuppressLint("StaticFieldLeak")
    public static MemoryMonitor instance;
    public final Context context;
    public final ActivityManager activityManager;
    /**
     * Setting this to 0 on stop, or to a newer start time, makes running threads exit at their
     * next check. It is volatile so those threads see the write.
     */
    public volatile long lastCheckTime = 0;
    public boolean monitoring = false;

    public MemoryMonitor(Context context) {
        this.context = context.getApplicationContext();
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static MemoryMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (MemoryMonitor.class) {
                if (instance == null) {
                    instance = new MemoryMonitor(context);
                }
            }
        }
        return instance;
    }

    public final @Nullable MemoryInfo readMemoryState() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Returns null unless both totals are positive, and MonitorThread still posts that null
        // wrapped in a MemoryInfoHolder.
        if (memoryInfo.totalMem > 0 && memoryInfo.availMem > 0) {
            return new MemoryInfo(memoryInfo.totalMem, memoryInfo.availMem);
        }
        return null;
    }

    public final class MonitorThread extends Thread {
        public final long startTime;

        public MonitorThread(long startTime) {
            this.startTime = startTime;
        }

        @Override
        public final void run() {
            // The token is checked before each sleep, so a thread stopped mid-sleep still posts
            // one more reading before it exits. An interrupt during the sleep is only logged and
            // the loop goes on.
            while (true)
                if (this.startTime == lastCheckTime) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        LOG.logError(null, e);
                    }

                    org.greenrobot.eventbus.EventBus.getDefault().post(new MemoryInfoHolder(readMemoryState()));
                } else {
                    LOG.logDebugText("stopMonitorMemory");
                    return;
                }
        }
    }
}
