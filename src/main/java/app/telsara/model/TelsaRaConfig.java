package app.telsara.model;

/**
 * One app's notification cleaner setting, a row of notification_clean_config: interceptType 1
 * means the app's notifications are intercepted, 0 means they are left alone. appName and sortKey
 * are filled from the launcher label for the settings list, which is sorted by sortKey.
 */
public class TelsaRaConfig implements Comparable<TelsaRaConfig> {
    /**
     * Must not be null: compareTo ends with it as the tie-breaker.
     */
    public final String packageName;
    public int interceptType;
    public String appName;
    public String sortKey;

    public TelsaRaConfig(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Entries without a sort key go last; equal keys keep package name order.
     */
    @Override
    public int compareTo(TelsaRaConfig other) {
        // Both keys null falls through, so package name decides.
        if (sortKey == null || other.sortKey == null) {
            if (sortKey != other.sortKey) {
                return sortKey == null ? 1 : -1;
            }
        } else {
            int result = sortKey.compareTo(other.sortKey);
            if (result != 0) {
                return result;
            }
        }
        // The package name tie-break gives entries with equal or missing keys a fixed order.
        return packageName.compareTo(other.packageName);
    }

    @Override
    public String toString() {
        return packageName + ", interceptType: " + interceptType;
    }
}
