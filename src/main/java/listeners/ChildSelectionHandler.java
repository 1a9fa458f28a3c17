package listeners;

import ui.expandable.ChildGroup;

/**
 * Hears taps on checkable children. wasChecked is the child's state before the tap.
 */
public interface ChildSelectionHandler<T> {
    /**
     * For a toggling tap, the child's new state is the opposite of wasChecked.
     */
    void onChildSelectionChanged(boolean wasChecked, ChildGroup<T> group, int childIndex);
}
