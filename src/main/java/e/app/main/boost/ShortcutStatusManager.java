package e.app.main.boost;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alsato.boost.phoneboost.PhoneBoostConfig;

/**
 * Tells the one-tap boost whether the phone needs a boost: not when a boost closed apps in the
 * last five minutes, since closed apps take longer than that to come back.
 */
public final class ShortcutStatusManager {
    /**
     * 5 minutes, 300,000 ms.
     */
    public static final long HEALTHY_INTERVAL = 5 * 60 * 1000L;
    @SuppressLint("StaticFieldLeak")
    private static volatile ShortcutStatusManager instance;
    public final Context context;

    private ShortcutStatusManager(Context context) {
        // Application context, so the static instance keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public static ShortcutStatusManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ShortcutStatusManager.class) {
                if (instance == null) {
                    instance = new ShortcutStatusManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * A last boost time in the future (clock set back) counts as no recent boost.
     */
    public boolean needsBoost() {
        long sinceLastBoost = System.currentTimeMillis() - PhoneBoostConfig.getInstance(context).getLastBoostTime();
        // With the last boost 2 minutes ago no boost is needed; 6 minutes ago, a boost is needed;
        // a negative difference also means a boost is needed.
        return sinceLastBoost < 0 || sinceLastBoost >= HEALTHY_INTERVAL;
    }
}
