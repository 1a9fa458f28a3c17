/*
 * Presenter-side contract that adds one callback receiving the list of value holders to show.
 */
package app.view.contract;

import app.model.ValueHolder;

import presenter.ActivityPresenter;

import java.util.List;

public interface AppListView extends ActivityPresenter {
    void showAppList(List<ValueHolder> holders);
}
