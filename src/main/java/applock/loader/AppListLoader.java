/*
 * Loads the locked packages on a background task, loading their labels and sorting them, and
 * returns null when none are locked. On completion it passes the list to the presenter's view and
 * picks a header for it. The header prompts to enable app lock while the lock_enabled preference
 * is off, otherwise prompts to set a security answer if none exists, and is null when both are
 * done. The listener has to be an AppLockAppListPresenter.LoadAppsListener for the cast in
 * onPostRun to work.
 */
package applock.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.alsato.boost.applock.ui.presenter.AppLockAppListPresenter;

import alsato.antivirus.boost.applock.R;

import app.applock.adapter.AppEntry;
import asynctask.BackgroundTask;
import app.mvp.view.JunkListView;
import app.pkginfo.PackageName;
import applock.AppLockManager;
import util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppListLoader extends BackgroundTask {
    @SuppressLint("StaticFieldLeak")
    public final Context context;
    public final AppLockManager appLockManager;
    public Listener listener;
    
    public AppListLoader(Context context) {
        // Stores the application context rather than the one passed in, so the manager and the
        // task do not keep the caller alive.
        context = context.getApplicationContext();
        this.context = context;
        AppLockManager mgr = AppLockManager.getInstance(context);
        this.appLockManager = mgr;
    }
    
    @Override
    public Object runInBackground(Object[] params) {
        ArrayList lockedPkgs = appLockManager.getLockedPackages();
        // An empty result becomes null rather than an empty list, and onPostRun passes that null
        // on to showJunkGroups.
        if (CollectionUtils.isEmpty(lockedPkgs)) {
            lockedPkgs = null;
        } else {
            // Labels are loaded before sorting so every returned entry carries its label.
            for (PackageName packageName : (ArrayList<PackageName>) lockedPkgs) {
                packageName.loadLabel(this.context);
            }
            
            Collections.sort(lockedPkgs);
        }
        
        return lockedPkgs;
    }
    
    @Override
    public void onPostRun(Object result) {
        List<PackageName> lockedPkgs = (List) result;
        Listener listener = this.listener;
        if (listener != null) {
            JunkListView view = (JunkListView) ((AppLockAppListPresenter.LoadAppsListener) listener).this$0.view;
            if (view != null) {
                view.showJunkGroups(lockedPkgs);
                Context context = view.getContext();
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences sharedPreferences = context.getSharedPreferences("app_lock", 0);
                AppEntry header;
                // Ask to enable app lock first, then to set up password reset
                if (sharedPreferences != null ? !sharedPreferences.getBoolean("lock_enabled", false) : true) {
                    header = new AppEntry(1);
                    header.iconRes = R.drawable.ic_vector_cry;
                    header.title = context.getString(R.string.header_msg_enable_applock);
                    header.summary = context.getString(R.string.enable);
                } else if (!AppLockManager.getInstance(context).hasSecurityAnswer()) {
                    header = new AppEntry(2);
                    header.iconRes = R.drawable.ic_vector_warn_face;
                    header.title = context.getString(R.string.header_msg_enable_reset_password);
                    header.summary = context.getString(R.string.set);
                } else {
                    header = null;
                }
                // Called even when the header is null, so the view also receives the no-header
                // case.
                view.showItemDetail(header);
            }
        }
        
    }
    
    public interface Listener {
    }
}
