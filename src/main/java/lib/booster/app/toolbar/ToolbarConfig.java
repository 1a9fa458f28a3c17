package lib.booster.app.toolbar;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the notification toolbar switch, "notification_toolbar_enabled" in the "toolbar"
 * preferences that the toolbar settings write. It is on until the user turns it off.
 */
public final class ToolbarConfig {

    public static boolean isEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("toolbar", Context.MODE_PRIVATE);
        // Missing preferences or a missing key count as enabled, so the toolbar starts on a fresh
        // install.
        return prefs == null || prefs.getBoolean("notification_toolbar_enabled", true);
    }
}
