package app.storage.usage;

import androidx.annotation.NonNull;

public final class MemoryInfo {
    public final long total;
    public final long avail;

    public MemoryInfo(long total, long avail) {
        this.total = total;
        this.avail = avail;
    }

    /**
     * Used memory as a whole percent, rounded: 3 GB used of 4 GB gives 75. 0 when the total is 0.
     */
    public final int getUsedPercent() {
        return total <= 0 ? 0 : (int) Math.round((double) (total - avail) / total * 100.0);
    }

    @NonNull
    @Override
    public final String toString() {
        // Values are in bytes; toString truncates to whole MiB, e.g. 1,572,864 prints as 1.
        final long MB = 1024*1024;
        return "total: " + (total / MB) + ", avail: " + (avail/MB);
    }
}
