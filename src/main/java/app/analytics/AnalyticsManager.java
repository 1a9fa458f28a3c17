/*
 * Holds one lazily created AnalyticsManager per process, built with double-checked locking, and a
 * listener slot that other code can set and read across threads.
 */
package app.analytics;

public final class AnalyticsManager {

    public static volatile AnalyticsManager instance;

    public volatile AnalyticsListener listener;

    public static AnalyticsManager getInstance() {
        // The first unsynchronized check skips the lock once the instance exists. The second
        // check, inside the lock, stops two racing threads from each creating one. The volatile
        // field makes the finished object visible to other threads.
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }

        return instance;
    }
}
