package ui.expandable;

import java.util.List;

public class SelectableGroup<T> extends ChildGroup<T> {

    public SelectableGroup(String title, List<T> items) {
        super(title, items);
    }

    @Override
    public final void setChildSelected(int index, boolean checked) {
        // The index must lie within the inherited checked array, or this throws
        // ArrayIndexOutOfBoundsException.
        boolean[] flags = this.checked;
        if (checked) {
            flags[index] = true;
        } else {
            flags[index] = false;
        }
    }
}
