/*
 * Creates a logger for this class during class initialization and discards it.
 */
package app.notification3;

import app.core2.ThLogger;

public final class LogInitializer
{
    static
    {
        ThLogger.forClass(LogInitializer.class);
    }
}
