package device;

import android.os.Build;

/**
 * Vendor check used to pick the Oppo (ColorOS) screenshots of the SD-card grant guide.
 */
public final class ErrorLogger {

    public static boolean isOppo() {
        // Case-insensitive, so "OPPO" and "Oppo" both match.
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
