/*
 * Tracks which checkable items are checked, using a set of checked view ids next to a map from id
 * to item. check and uncheck change both the set and the item's own checked state, and each
 * returns whether the set changed. In single-selection mode check first clears the currently
 * checked item. uncheck with keepRequired refuses to clear the last checked id. Listeners get a
 * copy of the set only when notifyCheckedChanged is called, so callers trigger it themselves after
 * changes.
 */
package app.chip.selection;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.UiThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"NullAway.Init", "rawtypes", "unchecked"})
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@UiThread
public final class ChipSelectionManager<T extends CheckableItem<T>> {

    public final HashMap<Integer, CheckableItem<T>> viewsById = new HashMap<>();
    public final HashSet<Integer> checkedIds = new HashSet<>();
    public ChipSelectionManager.OnCheckedChangeListener listener;
    public boolean singleSelection;
    public boolean selectionRequired;

    public final boolean check(@NonNull CheckableItem<T> view) {
        int id = view.getId();
        HashSet<Integer> checkedIds = this.checkedIds;
        if (!checkedIds.contains(id)) {
            // getCheckedId gives NO_ID unless singleSelection is set, so only in single mode is
            // the previous item looked up and cleared; passing false lets even a required last id
            // be removed.
            CheckableItem<T> checked = viewsById.get(getCheckedId());
            if (checked != null)
                uncheck(checked, false);

            boolean added = this.checkedIds.add(id);
            if (!view.isChecked()) {
                view.setChecked(true);
            }

            return added;
        } else {
            return false;
        }
    }

    @NonNull
    public final ArrayList<Integer> findCheckedChildIds(@NonNull ViewGroup group) {
        // Keeps only ids of direct children of group that are CheckableItems, in child order; for
        // example, checked {3,7} with children 7,5,3 gives [7,3].
        HashSet<Integer> ids = new HashSet(this.checkedIds);
        ArrayList<Integer> checkedIds = new ArrayList<>();

        for(int i = 0; i < group.getChildCount(); ++i) {
            View child = group.getChildAt(i);
            if (child instanceof CheckableItem && ids.contains(child.getId())) {
                checkedIds.add(child.getId());
            }
        }

        return checkedIds;
    }

    @IdRes
    public final int getCheckedId() {
        // Returns the first id the HashSet iterator yields; if several ids are present, that
        // follows hash order, not the order they were checked.
        if (singleSelection && !checkedIds.isEmpty()) {
            return (Integer) checkedIds.iterator().next();
        }

        return View.NO_ID;
    }

    public final void notifyCheckedChanged() {
        ChipSelectionManager.OnCheckedChangeListener listener = this.listener;
        if (listener != null) {
            // The listener receives a copy, so changes it makes to the set do not touch
            // checkedIds.
            listener.onCheckedChanged(new HashSet<>(checkedIds));
        }
    }

    public final boolean uncheck(@NonNull CheckableItem<T> view, boolean keepRequired) {
        int id = view.getId();
        HashSet<Integer> checkedIds = this.checkedIds;
        if (!checkedIds.contains(id)) {
            return false;
        } else if (keepRequired && this.checkedIds.size() == 1 && this.checkedIds.contains(id)) {
            view.setChecked(true);
            return false;
        } else {
            boolean removed = this.checkedIds.remove(id);
            if (view.isChecked()) {
                view.setChecked(false);
            }

            return removed;
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Set<Integer> checkedIds);
    }
}
