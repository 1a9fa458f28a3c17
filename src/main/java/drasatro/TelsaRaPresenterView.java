/*
 * Presenter contract for an activity: refreshing and stopping battery monitoring, starting and
 * cancelling an initial load, and reacting when a scan finishes.
 */
package drasatro;

import presenter.ActivityPresenter;

public interface TelsaRaPresenterView extends ActivityPresenter {

  void refreshBatteryStatus();

  void stopBatteryMonitoring();

  void loadInitGames();

  void cancelLoading();

  void onScanFinished();
}
