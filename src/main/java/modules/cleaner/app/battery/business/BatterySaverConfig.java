package modules.cleaner.app.battery.business;

import app.core2.PrefsStore;

/**
 * Settings of the battery saver, kept in the "battery_saver" preferences.
 */
public final class BatterySaverConfig {
    /**
     * Created once at class load, so every caller shares this store.
     */
    public static final PrefsStore configProxy = new PrefsStore("battery_saver");
}
