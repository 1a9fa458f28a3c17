package themecore;

/**
 * The app-wide theme settings that themed activities read when they are created.
 */
public class ThemeConfig {
}
