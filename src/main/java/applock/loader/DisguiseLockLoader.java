/*
 * Loads, on a background task, the locked apps that are still installed, loads their labels and
 * sorts them for the disguise-lock screen. It returns null when nothing is locked, but an empty
 * list when apps are locked and none of them is installed any more. onPostRun passes the result to
 * the presenter's view through the listener, which has to be a DisguiseLockAppsCallback.
 */
package applock.loader;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alsato.boost.applock.ui.presenter.DisguiseLockPresenter;

import asynctask.BackgroundTask;
import app.mvp.view.ItemListView;
import app.pkginfo.AppInfo;
import app.util2.DeviceUtils;
import applock.AppLockManager;
import applock.callback.DisguiseLockAppsCallback;
import util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DisguiseLockLoader extends BackgroundTask {
    @SuppressLint("StaticFieldLeak")
    public final Context context;
    public final AppLockManager appLockManager;
    public DisguiseLockLoader.DisguiseLockCallback listener;
    
    public DisguiseLockLoader(Context context) {
        // Keeps the application context so the task does not hold the caller's Activity.
        context = context.getApplicationContext();
        this.context = context;
        AppLockManager mgr = AppLockManager.getInstance(context);
        this.appLockManager = mgr;
    }
    
    @Override
    public Object runInBackground(Object[] params) {
        
        
        ArrayList lockedApps = appLockManager.getLockedApps();
        // No locked apps produce null rather than an empty list.
        if (CollectionUtils.isEmpty(lockedApps)) {
            lockedApps = null;
        } else {
            ArrayList disguiseLockedApps = new ArrayList();
            for (AppInfo appInfo : (ArrayList<AppInfo>) lockedApps) {
                String packageName = appInfo.packageName;
                Context appContext = this.context;
                // Uninstalled apps are skipped, so the list returned can be shorter than the
                // locked list; only kept entries get a label.
                if (DeviceUtils.isAppInstalled(appContext, packageName)) {
                    appInfo.loadLabel(appContext);
                    disguiseLockedApps.add(appInfo);
                }
            }
            
            // Sorting after the labels are loaded means every compared entry has its label.
            Collections.sort(disguiseLockedApps);
            lockedApps = disguiseLockedApps;
        }
        
        return lockedApps;
    }
    
    @Override
    public void onPostRun(Object result) {
        List disguiseLockedApps = (List) result;
        DisguiseLockLoader.DisguiseLockCallback listener = this.listener;
        if (listener != null) {
            // A listener of any other implementing type fails here with a ClassCastException.
            DisguiseLockAppsCallback callback = (DisguiseLockAppsCallback) listener;
            ItemListView view = (ItemListView) callback.presenter.view;
            if (view != null) {
                view.showItems(disguiseLockedApps);
            }
        }
        
    }
    
    /**
     * Has no methods; the listener is cast to its concrete type when results are delivered.
     */
    public interface DisguiseLockCallback {
    }
}
