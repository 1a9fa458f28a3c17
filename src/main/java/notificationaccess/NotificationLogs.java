package notificationaccess;

import app.core2.ThLogger;

/**
 * Logger for opening the system notification access settings.
 */
public final class NotificationLogs {
    /**
     * Created once when the class loads and shared by all callers.
     */
    public static final ThLogger LOG = ThLogger.forClass(NotificationLogs.class);
}
