package ads.ui;

import java.util.List;

import app.permission3.AdResult;
import mvpview.MvpView;

/**
 * The sensitive-permission tab as its presenter sees it.
 */
public interface NativeListView extends MvpView {

    /**
     * Reports whether the apps can be listed; true starts the load.
     */
    void setRefreshing(boolean canLoad);

    /**
     * Gets the permission groups with their apps after the background load.
     */
    void showAdList(List<AdResult> groups);
}
