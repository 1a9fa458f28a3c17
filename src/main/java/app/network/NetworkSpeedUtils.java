/*
 * Static helpers for network speed: a client with short timeouts, a bucketed range text chosen
 * from SPEED_TABLE, and a number and unit pair using 1024-based prefixes.
 */
package app.network;

import speedtext.SpeedTextPair;

import okhttp3.OkHttpClient;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class NetworkSpeedUtils {
    
    // Each row is {lower bound, step} in bytes per second; the MB unit is used when the step is at least 1048576 (1MB)
    public static final long[][] SPEED_TABLE = new long[][]{
            {500 * 1024 * 1024, 100 * 1024 * 1024},   // 500M 100M
            {100 * 1024 * 1024, 50 * 1024 * 1024},  // 100M 50M
            {10 * 1024 * 1024, 10 * 1024 * 1024},    // 10M 10M
            {1024 * 1024, 1024 * 1024},        // 1M, 1M
            {0, 100 * 1024},                  // 0, 100K
    };

    /**
     * Connect, read and write timeouts are each two seconds, so a stalled request fails quickly.
     */
    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(2, TimeUnit.SECONDS);
        builder.readTimeout(2, TimeUnit.SECONDS);
        builder.writeTimeout(2, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * The first row whose lower bound the speed reaches sets the step, and the speed is rounded
     * down to a multiple of that step. 15728640 falls in the 10M row with base 1, giving
     * "10-20MBps", while 250000 uses the 100K row with base 2, giving "200-300KBps".
     */
    public static String formatSpeedRange(long speed) {
        for (long[] speedTable : SPEED_TABLE) {
            if (speed >= speedTable[0]) {
                long lowSpeed;
                long highSpeed;
                String unit;

                long step = speedTable[1];

                long base = speed / step;
                if (step >= 1024 * 1024) {
                    lowSpeed = base * step / (1024 * 1024);
                    highSpeed = (base + 1) * step / (1024 * 1024);

                    unit = "MBps";
                } else {
                    lowSpeed = base * step / 1024;
                    highSpeed = (base + 1) * step / 1024;

                    unit = "KBps";
                }

                return String.format(Locale.US, "%d-%d" + unit, lowSpeed, highSpeed);
            }
        }

        // Every non-negative speed matches the last row, so only a negative speed reaches here.
        return "Unknown";
    }

    public static SpeedTextPair formatSpeed(long bytesPerSecond) {
        String SPEED_UNITS = "KMGTPE";

        if (bytesPerSecond == 0) {
            return new SpeedTextPair(1, "0", "bps");
        }

        // Values below 1024, negatives included, are returned as the plain number.
        if (bytesPerSecond < 1024) {
            return new SpeedTextPair(1, "" + bytesPerSecond, "bps");
        }

        // Number of 1024-based steps, used to pick the unit prefix
        int digitGroups = (int) (Math.log(bytesPerSecond) / Math.log(1024));
        // For 1536, log base 1024 is about 1.06, so digitGroups is 1, the unit is K and 1536/1024
        // is formatted as "1.50".
        String unit = "" + SPEED_UNITS.charAt(digitGroups - 1);
        return new SpeedTextPair(1, String.format(Locale.US, "%.2f", bytesPerSecond / Math.pow(1024, digitGroups)),
                String.format(Locale.US, "%sbps", unit));
    }
}
