/*
 * Filters the adapter's app list by a typed query: performFiltering builds the matching sublist
 * from allApps, and publishResults installs it as visibleApps and redraws. As with any
 * android.widget.Filter, the first runs on a worker thread and the second on the main thread.
 */
package app.backup.ui;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import app.index.SortableItem;

public final class AppFilter extends Filter {
    public final AppListAdapter adapter;

    public AppFilter(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        List<SortableItem> tempAppManagerInfoList = adapter.allApps;
        // A null or empty query returns allApps itself, so the whole list is shown again.
        if (TextUtils.isEmpty(constraint)) {
            filterResults.values = tempAppManagerInfoList;
            filterResults.count = tempAppManagerInfoList != null ? tempAppManagerInfoList.size() : 0;
        } else {
            String pattern = constraint.toString().toLowerCase();
            List<SortableItem> infoList = new ArrayList<>();
            for (SortableItem item : tempAppManagerInfoList) {
                // Case-insensitive substring match on title or indexKey; for example, the query
                // "Cam" becomes "cam" and keeps an item titled "Camera".
                if (item.title.toLowerCase().contains(pattern) ||
                        item.indexKey.toLowerCase().contains(pattern)) {
                    infoList.add(item);
                }
            }
            filterResults.values = infoList;
            filterResults.count = infoList.size();
        }
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // A zero count installs a fresh empty list instead of the result's list.
        if (filterResults.count <= 0) {
            adapter.visibleApps = new ArrayList<>();
        } else {
            adapter.visibleApps = (ArrayList<SortableItem>) filterResults.values;
        }
        adapter.notifyDataSetChanged();
    }
}
