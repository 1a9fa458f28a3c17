/*
 * Holds a title and the item list shown under it; a null list is replaced with an empty ArrayList,
 * so getItemCount returns 0 rather than throwing.
 */
package ui.expandable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ExpandableGroup<T> {

    public final String title;
    public final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        if (items != null) {
            // The given list is kept rather than copied, so later changes to it show through.
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
    }

    public final int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull
    public final String toString() {
        return "ExpandableGroup{title='" + title + "', items=" + items + "}";
    }
}
