/*
 * Contract for showing a set of selected apps and ending the loading state.
 */
package viewcontract;

import presenter.ActivityPresenter;

import java.util.HashSet;

public interface AppSelectionView extends ActivityPresenter {

    void showSelectedApps(HashSet selectedApps);

    void hideLoading();
}
