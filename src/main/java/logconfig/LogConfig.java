package logconfig;

import com.bytedance.sdk.openadsdk.c.a.i_2;

/**
 * Process-wide settings of the event logger: whether the app logs from several processes, and
 * the builder of its stats events (null until one is set).
 */
public final class LogConfig {
    private static volatile LogConfig instance;

    /**
     * The fields are volatile, so a value set on one thread is seen on the logger thread without
     * locking.
     */
    public volatile boolean isMultiProcess = false;
    public volatile i_2 eventBuilder;

    public static LogConfig getInstance() {
        if (instance == null) {
            synchronized (LogConfig.class) {
                if (instance == null) {
                    // The volatile field keeps a second thread from seeing a half-built instance.
                    instance = new LogConfig();
                }
            }
        }
        return instance;
    }
}
