/*
 * Narrows an AddAppLockAdapter's sections to the apps whose label contains the query, ignoring
 * case. performFiltering builds new sections from adapter.items, and publishResults hands them to
 * setGroups and refreshes the list. Android's Filter runs the first on a worker thread and the
 * second on the UI thread. adapter.items itself is never changed, so each search starts again from
 * the full list.
 */
package app.applock.adapter;

import android.text.TextUtils;
import android.widget.Filter;

import app.pkginfo.PackageName;

import java.util.ArrayList;
import java.util.List;

public final class AppFilter extends Filter {
    public final AddAppLockAdapter adapter;

    public AppFilter(AddAppLockAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        List<BaseListItem> items = adapter.items;
        // With no source sections the result is empty, whatever the query.
        if (items != null && !items.isEmpty()) {
            // A null or empty query returns the original list object, restoring every section.
            if (TextUtils.isEmpty(constraint)) {
                results.values = adapter.items;
                results.count = adapter.items.size();
                return results;
            } else {
                ArrayList searchedList = new ArrayList();
                for (BaseListItem item : adapter.items) {
                    if (item instanceof EmptyAppSelectAdapter) {
                        ArrayList matches = new ArrayList();
                        for (PackageName packageName : (ArrayList<PackageName>) ((EmptyAppSelectAdapter) item).apps) {
                            // Labels are loaded on demand before matching, and an app with no
                            // label never matches. For example, the query "cal" keeps "Calendar"
                            // and "Calculator" but not "Camera".
                            packageName.loadLabel(adapter.activity);
                            if (packageName.label != null && packageName.label.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                matches.add(packageName);
                            }
                        }

                        // A section with no matches is dropped. A kept section is a new object of
                        // the same type with the old title, which leaves the source section
                        // untouched.
                        if (!matches.isEmpty()) {
                            EmptyAppSelectAdapter matchedSuggestedAppsSection = new EmptyAppSelectAdapter();
                            matchedSuggestedAppsSection.title = item.title;
                            matchedSuggestedAppsSection.apps = matches;
                            searchedList.add(matchedSuggestedAppsSection);
                        }
                    } else {
                        ArrayList matches = new ArrayList();
                        for (PackageName packageName : (ArrayList<PackageName>) ((OtherAppSection) item).apps) {
                            packageName.loadLabel(adapter.activity);
                            if (packageName.label != null && packageName.label.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                matches.add(packageName);
                            }
                        }

                        if (!matches.isEmpty()) {
                            OtherAppSection matchedOtherAppsSection = new OtherAppSection();
                            matchedOtherAppsSection.title = item.title;
                            matchedOtherAppsSection.apps = matches;
                            searchedList.add(matchedOtherAppsSection);
                        }
                    }
                }
                results.values = searchedList;
                results.count = searchedList.size();
                return results;
            }
        } else {
            results.values = null;
            results.count = 0;
            return results;
        }
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        List searchedList;
        // A zero count shows an empty list rather than passing null to setGroups.
        if (results.count <= 0) {
            searchedList = new ArrayList();
        } else {
            searchedList = (List) results.values;
        }
        adapter.setGroups(searchedList);
        adapter.notifyDataSetChanged();
    }
}
