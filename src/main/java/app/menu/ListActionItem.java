/*
 * Holds display data for one actionable list row: title, subtitle, icon, text styling, selection
 * state and a package name. Callers set the fields directly.
 */
package app.menu;

import android.graphics.Color;

import androidx.annotation.DrawableRes;

import task.result.CardActionListener;

public final class ListActionItem extends ListItem {
    public CardActionListener image;
    public String title;
    @DrawableRes
    public int iconResId;
    public String subtitle;
    public int textSize;
    public int backgroundColor = Color.BLACK;
    public boolean selected;
    public String packageName;
    public int gravity;
    public int maxLines;
}
