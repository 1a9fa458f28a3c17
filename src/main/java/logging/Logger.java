package logging;

import android.util.Log;

/**
 * The shared logger of the Firebase-side code (analytics connector, performance traces); it
 * writes to logcat under one tag.
 */
public final class Logger {
    /**
     * A single shared tag, so every line from the Firebase-side code can be filtered in logcat by
     * "Firebase".
     */
    public static final Logger DEFAULT = new Logger("Firebase");

    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getInstance() {
        return DEFAULT;
    }

    public void log(String message) {
        Log.d(tag, message);
    }

    /**
     * The stack trace of throwable goes to logcat along with the message.
     */
    public void warn(String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
