package app.appindex;

/**
 * Sends the app index to Facebook; getTag names it in the log.
 */
public final class AppIndexManager {
    /**
     * The canonical class name, used as the log tag.
     */
    public static final String TAG = AppIndexManager.class.getCanonicalName();

    public static String getTag() {
        return TAG;
    }
}
