/*
 * Narrows AppListAdapter's apps to those whose name contains the typed text, ignoring case. Filter
 * runs performFiltering on a worker thread and publishResults on the UI thread, where the
 * adapter's filteredApps is replaced and every row is redrawn.
 */
package app.norvodex;

import android.text.TextUtils;
import android.widget.Filter;

import app.telsara.model.TelsaRaConfig;

import java.util.ArrayList;
import java.util.List;

public final class AppListFilter extends Filter {
    public final AppListAdapter adapter;

    public AppListFilter(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        if (this.adapter.apps != null) {
            if (!this.adapter.apps.isEmpty()) {
                // An empty query passes the source list object itself through, not a copy. For the
                // query "ma", "Gmail" matches because both sides are lowercased, and entries with
                // an empty name never match.
                if (TextUtils.isEmpty(constraint)) {
                    results.values = this.adapter.apps;
                    results.count = this.adapter.apps.size();
                } else {
                    List filteredApps = new ArrayList();

                    for (TelsaRaConfig app : this.adapter.apps) {
                        String appName = app.appName;
                        if (!TextUtils.isEmpty(appName) && appName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredApps.add(app);
                        }
                    }

                    results.values = filteredApps;
                    results.count = filteredApps.size();
                }

                return results;
            }
        }

        results.values = null;
        results.count = 0;
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        @SuppressWarnings("unchecked")
        List<TelsaRaConfig> filteredApps = results.count <= 0 ? new ArrayList<>() : (List<TelsaRaConfig>) results.values;

        this.adapter.filteredApps = filteredApps;
        this.adapter.notifyDataSetChanged();
    }
}
