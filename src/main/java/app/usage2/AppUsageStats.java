/*
 * Groups a list of app items with start and end time values.
 */
package app.usage2;

import java.util.List;

public final class AppUsageStats {
    public long startTime;
    public long endTime;
    public List<AppItem> apps;
}
