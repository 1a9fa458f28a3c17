package app.ui.theme;

/**
 * Per-activity theme helper that each themed BaseActivity holds.
 */
public final class ThemeDelegate {
}
