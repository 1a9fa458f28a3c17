package app.util;

/**
 * Linear mapping of a progress value into a sub-range of a larger progress bar.
 */
public final class StringUtils {

    /**
     * Maps value (out of total) onto span points starting at offset, with integer division.
     * For example scale(50, 30, 100, 70) gives 85.
     */
    public static int scale(int value, int span, int total, int offset) {
        // Multiplying before dividing keeps the fraction, so value * span must stay within int
        // range.
        return (value * span) / total + offset;
    }
}
