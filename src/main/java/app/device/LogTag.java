/*
 * Holds one shared logger named after this class's simple name.
 */
package app.device;

import app.core2.ThLogger;

public final class LogTag {
    public static final ThLogger logger = new ThLogger(LogTag.class.getSimpleName());
}
