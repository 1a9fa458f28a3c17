package app.common;

import android.os.Build;

/**
 * Whether toasts must be plain system toasts: from Android 11 a custom toast view is not shown
 * for an app in the background.
 */
public final class ErrorLogger {

    public static boolean useDefaultToast() {
        // VERSION_CODES.R is API level 30, Android 11.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
