package lib.cleaner.core.memory;

import android.annotation.SuppressLint;
import android.content.Context;

import app.storage.usage.MemoryInfo;

/**
 * Sorts a memory reading into a usage state: below 60% used is normal, from 60% it is medium (the
 * orange of the memory card), from 80% it is high (the red end of the memory colours), where the
 * phone-status widget marks the boost tile red. Compare the result with the state fields.
 */
public final class MemoryStateManager {
    @SuppressLint("StaticFieldLeak")
    public static volatile MemoryStateManager instance;
    public final Context appContext;
    public final int normalUsageState = 0;
    public final int mediumUsageState = 1;
    public final int highUsageState = 2;

    public MemoryStateManager(Context context) {
        // Only the application context is kept, so the static instance cannot hold an activity
        // alive.
        this.appContext = context.getApplicationContext();
    }

    public static MemoryStateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MemoryStateManager.class) {
                if (instance == null) {
                    // The first caller's context builds the instance, and the contexts of later
                    // callers are ignored.
                    instance = new MemoryStateManager(context);
                }
            }
        }
        return instance;
    }

    public int getState(MemoryInfo info) {
        // The boundaries are inclusive. 59 is normal, 60 is already medium and 80 is already high.
        int usedPercent = info.getUsedPercent();
        // The high check must come first. In the other order, a reading of 85% would stop at
        // medium.
        if (usedPercent >= 80) {
            return highUsageState;
        }
        if (usedPercent >= 60) {
            return mediumUsageState;
        }
        return normalUsageState;
    }
}
