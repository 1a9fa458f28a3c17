/*
 * Loads the list of apps shown on the ignore-list screen in the background and hands it to the
 * ignore-list presenter, reached by casting the listener to LoadListenerImpl. onPreRun shows a
 * loading state. runInBackground builds an AppListResult, and onPostRun passes its apps to the
 * view. Both UI callbacks do nothing when there is no listener or when the presenter has no view
 * attached.
 */
package app.antivirus2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.antivirus.IgnoredAppStore;
import app.antivirus.model.IgnoredApp;
import asynctask.BackgroundTask;

import com.alsato.boost.antivirus.ui.presenter.AntivirusIgnoreListMainPresenter;
import com.alsato.boost.antivirus.ui.presenter.AntivirusIgnoreListMainPresenter.LoadListenerImpl;

import v4.IgnoreListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class InstalledAppsLoader extends BackgroundTask<Void, Void, InstalledAppsLoader.AppListResult> {

    public final IgnoredAppStore ignoreManager;
    public final boolean loadIgnoredOnly;
    public AppListListener listener;

    public InstalledAppsLoader(Context context) {
        this.ignoreManager = IgnoredAppStore.getInstance(context);
        // With this set by the only constructor, runInBackground reads the stored ignored apps
        // rather than scanning installed packages.
        this.loadIgnoredOnly = true;
    }

    @Override
    public final void onPostRun(AppListResult result) {
        if (this.listener != null) {
            // Taken before the view check, so the result object must be non-null whenever a
            // listener is set.
            ArrayList apps = result.apps;
            IgnoreListView view = (IgnoreListView) ((LoadListenerImpl) this.listener).presenter.view;
            if (view != null) {
                view.showApps(apps);
            }
        }
    }

    @Override
    public final void onPreRun() {
        if (this.listener != null) {
            LoadListenerImpl loadListener = (LoadListenerImpl) this.listener;
            AntivirusIgnoreListMainPresenter.log.logDebug("==> onLoadStart");
            IgnoreListView view = (IgnoreListView) loadListener.presenter.view;
            if (view != null) {
                view.showLoading();
            }
        }
    }

    @Override
    public final AppListResult runInBackground(Void[] ignored) {
        AppListResult result = new AppListResult();
        ArrayList list;
        if (this.loadIgnoredOnly) {
            list = ignoreManager.getIgnoredApps();
            // The raw list is sorted by natural order, so its elements must be Comparable with
            // each other.
            Collections.sort(list);
            result.apps = list;
        } else {
            PackageManager packageManager = this.ignoreManager.packageManager;
            List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
            list = new ArrayList();

            for (ApplicationInfo app : apps) {
                String packageName = app.packageName;
                // Leave this app itself out of the list
                if (this.ignoreManager.context.getPackageName().equalsIgnoreCase(packageName)) {
                    continue;
                }

                IgnoredApp appInfo = new IgnoredApp(packageName);
                appInfo.label = app.loadLabel(packageManager).toString();
                list.add(appInfo);
            }

            list.removeAll(ignoreManager.getIgnoredApps());
            Collections.sort(list);
            result.apps = list;
        }

        return result;
    }

    public interface AppListListener {

    }

    /**
     * Plain holder for the sorted list; as a non-static inner class, each instance is tied to the
     * loader that made it.
     */
    public final class AppListResult {

        public ArrayList apps;

    }
}
