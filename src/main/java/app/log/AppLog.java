/*
 * Holds a single app-wide logger tagged with this class's simple name.
 */
package app.log;

import app.core2.ThLogger;

public final class AppLog {
    public static final ThLogger logger = new ThLogger(AppLog.class.getSimpleName());
}
