package appmanager.ui;

import app.index.SortableItem;
import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;

import java.util.List;

/**
 * Read by the app manager screen for selection state, the current list and the active sort order.
 */
public interface AppManagerView {
    boolean isAllSelected();
    boolean hasSelection();
    void refresh();
    List<SortableItem> getAppList();
    AppManagerActivity.SortType getSortOption();
}
