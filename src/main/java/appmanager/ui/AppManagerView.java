/*
 * Contract a screen hosting an app list offers: selection state, refresh, current list and sort
 * option.
 */
package appmanager.ui;

import app.backup.ui.AppListAdapter;
import app.index.SortableItem;

import java.util.List;

public interface AppManagerView {
    boolean isAllSelected();
    boolean hasSelection();
    void refresh();
    List<SortableItem> getAppList();
    AppListAdapter.AppListHost getSortOption();
}
