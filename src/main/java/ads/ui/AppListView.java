package ads.ui;

import java.util.List;

import com.alsato.boost.permissionmanager.model.AppPermissionViewModel;

import mvpview.MvpView;
import ui.expandable.ExpandableGroup;

/**
 * The per-app permission screen as its presenter sees it.
 */
public interface AppListView extends MvpView {

    /**
     * Reports whether the app's permissions can be read; true starts the load.
     */
    void setRefreshing(boolean canLoad);

    /**
     * Shows the permission groups; count is the number of sensitive permissions the app requests.
     */
    void showItems(int count, List<ExpandableGroup<AppPermissionViewModel>> groups);
}
