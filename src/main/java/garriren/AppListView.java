/*
 * View contract for listing installed apps from a PackageManager and showing one app's details.
 */
package garriren;

import android.content.pm.PackageManager;

import presenter.ActivityPresenter;

import app.telsara.model.TelsaRaConfig;

public interface AppListView extends ActivityPresenter {
    void showInstalledApps(PackageManager packageManager);

    void showAppDetail(TelsaRaConfig appInfo);
}
