/*
 * Locks the apps the user selected. onPreRun copies the package name of each selected PackageName
 * into a list, runInBackground passes that list to AppLockManager.insertLockedApps, and onPostRun
 * notifies the presenter's view only when the returned count is positive. runInBackground only
 * sees the names onPreRun added, so onPreRun has to run first or nothing is inserted.
 */
package applock.loader;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alsato.boost.applock.ui.presenter.AddAppLockPresenter;

import asynctask.BackgroundTask;
import app.mvp.view.AppListView;
import app.pkginfo.PackageName;
import applock.AppLockManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class SelectedAppsLoader extends BackgroundTask {
    public Listener listener;
    @SuppressLint("StaticFieldLeak")
    public final Context context;
    public final Set<PackageName> selectedApps;
    /**
     * Filled by onPreRun and then read by runInBackground.
     */
    public final ArrayList packageNames;

    public SelectedAppsLoader(Context context, HashSet selectedApps) {
        Context appContext = context.getApplicationContext();
        this.context = appContext;
        this.selectedApps = selectedApps;
        ArrayList names = new ArrayList();
        this.packageNames = names;
    }

    @Override
    public final Object runInBackground(Object[] params) {
        Context context = this.context;
        AppLockManager mgr = AppLockManager.getInstance(context);
        ArrayList pkgNames = packageNames;

        // The insert result is returned boxed and is unboxed as an Integer in onPostRun.
        return mgr.insertLockedApps(pkgNames);
    }

    @Override
    public final void onPostRun(Object result) {
        int insertedCount = ((Integer)result).intValue();
        // A count of 0 produces no callback, so the view gets no success notice when nothing was
        // inserted.
        if (insertedCount > 0) {
            Listener listener = this.listener;
            if (listener != null) {
                AppListView view = (AppListView) ((AddAppLockPresenter.AddLockedAppsListener) listener).this$0.view;
                if (view != null) {
                    view.onAddLockedAppSuccess();
                }
            }

        }
    }

    @Override
    public final void onPreRun() {
        // Iteration follows the set's own order, so the names can reach the manager in any order.
        for (PackageName pkg : this.selectedApps) {
            this.packageNames.add(pkg.packageName);
        }

    }

    public interface Listener {
    }
}
