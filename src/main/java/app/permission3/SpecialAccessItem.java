package app.permission3;

/**
 * One row of the special-access tab: id picks the system settings screen the row opens, title and
 * iconResId are what the row shows.
 */
public final class SpecialAccessItem {
    public final int id;
    public final String title;
    public final int iconResId;

    /**
     * title is the text shown as given, while iconResId is a resource id.
     */
    public SpecialAccessItem(int id, String title, int iconResId) {
        this.id = id;
        this.title = title;
        this.iconResId = iconResId;
    }
}
