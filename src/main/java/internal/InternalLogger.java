package internal;

import android.util.Log;

/**
 * Reports problems of the log writer itself straight to logcat.
 */
public final class InternalLogger {

    public static final InternalLogger logger = new InternalLogger();

    public static final String TAG = "RemoteLog";

    public final void warn(String msg) {
        // Goes straight to logcat, not through the remote log, so a fault in the writer does not
        // feed back into it.
        Log.w(TAG, msg);
    }
}
