/*
 * Filters the manager adapter's list by app name. performFiltering, which Android's Filter runs on
 * a worker thread, keeps items whose name contains the constraint regardless of case.
 * publishResults, run on the UI thread, copies the matches into the adapter's shown list, notifies
 * the adapter and refreshes its empty view. The filter only reads allItems; items is the list it
 * changes.
 */
package app.permissionmanager.adapter;

import android.text.TextUtils;
import android.widget.Filter;

import app.permission3.PermissionItem;

import java.util.ArrayList;
import java.util.Collection;

public final class PermissionFilter extends Filter {
    public final PermissionManagerAdapter adapter;

    public PermissionFilter(PermissionManagerAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        ArrayList<PermissionItem> filteredList = new ArrayList<>();
        // A null or empty constraint returns allItems itself, so every item is shown again.
        if (!TextUtils.isEmpty(constraint)) {
            for (PermissionItem item : adapter.allItems) {
                String title = item.appName;
                // This is a substring test with both sides lowercased in the default locale, so
                // "map" matches "Photo Maps". Every appName must be non-null.
                if (title.toLowerCase().contains(constraint.toString().toLowerCase())) {
                    filteredList.add(item);
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
        } else {
            results.values = adapter.allItems;
            results.count = adapter.allItems.size();
        }
        return results;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults results) {
        // With no matches, a new empty list replaces items. Otherwise items is cleared and
        // refilled in place, which also changes the list first passed to the adapter's constructor
        // while that list is still the one held.
        if (results.count <= 0) {
            adapter.items = new ArrayList<>();
        } else {
            adapter.items.clear();
            adapter.items.addAll((Collection<PermissionItem>) results.values);
        }
        adapter.notifyDataSetChanged();
        adapter.updateEmptyView();
    }
}
