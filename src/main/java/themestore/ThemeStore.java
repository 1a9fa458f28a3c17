package themestore;

import themecore.ThemeConfig;

/**
 * Holds the app-wide theme settings.
 */
public final class ThemeStore {
    /**
     * Not final: assigning a new ThemeConfig changes it for every later reader.
     */
    public static ThemeConfig config = new ThemeConfig();
}
