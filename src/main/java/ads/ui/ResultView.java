package ads.ui;

import java.util.List;

import app.permission3.PermissionItem;
import mvpview.MvpView;

/**
 * The permission manager's apps tab as its presenter sees it.
 */
public interface ResultView extends MvpView {

    /**
     * Reports whether the apps can be listed; true starts the load.
     */
    void setRefreshing(boolean canLoad);

    /**
     * Gets the apps with their sensitive permissions after the background load.
     */
    void showResults(List<PermissionItem> items);
}
