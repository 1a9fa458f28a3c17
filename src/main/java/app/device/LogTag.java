package app.device;

import app.core2.ThLogger;

/**
 * Holds a shared logger tagged with this class's simple name.
 */
public final class LogTag {
    public static final ThLogger LOG = new ThLogger(LogTag.class.getSimpleName());
}
