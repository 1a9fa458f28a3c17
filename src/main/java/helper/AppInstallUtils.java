package helper;

import app.core2.PrefsStore;

/**
 * The "battery" preferences of the battery monitor: the measured drain and charge speeds and the
 * developer overrides ("is_debugging_battery", "debug_battery_percent",
 * "debug_battery_is_charging") set on the battery developer screen.
 */
public final class AppInstallUtils {
    /**
     * One shared store for the "battery" preferences file, whose keys are listed above.
     */
    public static final PrefsStore prefsStore = new PrefsStore("battery");
}
