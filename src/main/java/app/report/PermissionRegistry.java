package app.report;

import app.core2.ThLogger;

import java.util.HashMap;

/**
 * Process-wide registry of the daily data report: the sender, and the feature handlers by
 * feature id ("PreferenceReport", "PermissionAccess", ...).
 */
public final class PermissionRegistry {
    public static final ThLogger LOG = new ThLogger("PermissionRegistry");
    private static volatile PermissionRegistry instance;

    /**
     * Volatile so that a sender set on one thread is seen by the report task on another.
     */
    public volatile PermissionListener mDataSender;
    public final HashMap<String, PermissionProvider> mFeatureHandlers = new HashMap<>();

    /**
     * Double-checked creation; the volatile field makes the finished instance visible to other
     * threads.
     */
    public static PermissionRegistry getInstance() {
        if (instance == null) {
            synchronized (PermissionRegistry.class) {
                if (instance == null) {
                    instance = new PermissionRegistry();
                }
            }
        }
        return instance;
    }
}
