/*
 * Holds one static logger, created for this class when the class loads.
 */
package app.notification3;

import app.core2.ThLogger;

public final class LogHolder
{
    @SuppressWarnings("unused")
    public static final ThLogger logger = ThLogger.forClass(LogHolder.class);
}
