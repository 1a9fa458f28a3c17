package app.prefs;

import app.core2.PrefsStore;

/**
 * The "notification_reminder" preferences, where the feature reminders keep their last remind
 * times and frequencies.
 */
public final class SharedPrefsUtil {
    /**
     * Created when the class loads; all reminders share this one preferences file.
     */
    public static final PrefsStore instance = new PrefsStore("notification_reminder");
}
