/*
 * Immutable record of one log entry: level, tag, formatted thread text, formatted stack-trace text
 * and message. printLog builds it for interceptors, and leaves the thread and stack-trace fields
 * null when that information is turned off.
 */
package app.logging;

/**
 * Log data passed through the interceptors.
 */
public final class LogItem {

    public final int level;
    public final String tag;
    public final String thread;
    public final String stackTrace;
    public final String message;

    public LogItem(final int level, final String tag, final String thread, final String stackTrace, final String message) {
        this.level = level;
        this.tag = tag;
        this.thread = thread;
        this.stackTrace = stackTrace;
        this.message = message;
    }
}
