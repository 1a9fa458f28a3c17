package app.brinotia;

/**
 * Sorts a battery percentage into the three levels the toolbar notification colours: below 20 is
 * low (red), 20 up to below 50 is medium (orange), 50 and above is high (green). The bounds are
 * the ones the battery widgets use for their low / moderate / high titles.
 */
public final class BatteryLevelState {
    public static final int LOW = 1;
    public static final int MEDIUM = 2;
    public static final int HIGH = 3;

    /**
     * A bound belongs to the upper level: 20.0 is MEDIUM and 50.0 is HIGH. NaN fails both tests
     * and gives HIGH.
     */
    public static int getBatteryLevelState(float percent) {
        if (percent < 20.0f) {
            return LOW;
        }
        if (percent < 50.0f) {
            return MEDIUM;
        }
        return HIGH;
    }
}
