/*
 * Screen callbacks to hide loading and to show a set of selected apps.
 */
package app.selmemex.view;

import presenter.ActivityPresenter;

import java.util.HashSet;

public interface SelectableAppsView extends ActivityPresenter {

    void hideLoading();

    void showSelectedApps(HashSet set);
}
