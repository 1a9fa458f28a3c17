package app.util2;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Debug probe on the junk database reads: while active, each report is counted by its value, so a
 * debug session can see how often the probed code ran.
 */
public final class RuntimeCheck {
    /**
     * volatile lets a switch made from one thread be seen by all others.
     */
    public static volatile boolean active = false;
    public static final AtomicLong activeReports = new AtomicLong();
    public static final AtomicLong inactiveReports = new AtomicLong();

    public static boolean isActive() {
        return active;
    }

    public static void report(int value) {
        // Any nonzero value counts as active, negative values included.
        if (value != 0) {
            activeReports.incrementAndGet();
        } else {
            inactiveReports.incrementAndGet();
        }
    }
}
