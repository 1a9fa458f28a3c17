package ui.expandable;

import java.util.List;

/**
 * An expandable group whose children can be checked; checked[i] is the state of child i.
 */
public abstract class ChildGroup<T> extends ExpandableGroup<T> {
    public boolean[] checked;

    public ChildGroup(String title, List<T> items) {
        super(title, items);
        // Sized from getItemCount at construction, all false; it is not resized afterwards.
        this.checked = new boolean[getItemCount()];
    }

    /**
     * Records a tap on child index; the subclass decides how it changes checked.
     */
    public abstract void setChildSelected(int index, boolean checked);
}
