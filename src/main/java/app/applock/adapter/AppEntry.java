/*
 * Data for a header row: a type fixed at creation, plus an icon resource, a title and a summary
 * that adapters bind.
 */
package app.applock.adapter;

import androidx.annotation.DrawableRes;

public final class AppEntry {

    public final int type;

    @DrawableRes
    public int iconRes;
    public String title;
    public String summary;

    public AppEntry(int type) {
        this.type = type;
    }
}
