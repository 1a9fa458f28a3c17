package ib;

/**
 * A navigation shortcut on the secure browser's home page: a site's title, its address and the
 * drawable shown for it.
 */
public final class ShortcutItem {
    public String title;
    public String url;
    /**
     * A drawable resource bundled with the app, not a downloaded favicon.
     */
    public int iconResId;
}
