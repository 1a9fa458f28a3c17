package config;

import app.core2.PrefsStore;

/**
 * The antivirus feature's preferences (the "antivirus" file that the scan screens and the install
 * listener also read directly).
 */
public final class AntivirusConfig {
    /**
     * Other code opens this file by name directly, so renaming it here splits the settings.
     */
    public static final PrefsStore PREFS = new PrefsStore("antivirus");
}
