package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the type of the active network (a ConnectivityManager.TYPE_* value, or -1 when there is
 * no connection). updating is set while a refresh is queued, so only one runs at a time.
 */
public final class NetworkTypeHelper {
    /**
     * updateNetworkType neither reads nor clears this flag.
     */
    public static final AtomicBoolean updating = new AtomicBoolean(false);
    public static volatile int networkType = -1;

    @SuppressWarnings("deprecation")
    public static void updateNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is present but not connected counts as none (-1).
        networkType = info != null && info.isConnected() ? info.getType() : -1;
    }
}
