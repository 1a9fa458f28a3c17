/*
 * Builds the list shown when app lock is first set up, on a background task. Up to 10 launchable
 * apps that also appear in the recommended list go first and are preselected. The remaining
 * launchable apps follow, labelled and sorted. onPreRun shows the empty state and onPostRun shows
 * the list with its preselection on the presenter's view. The listener has to be an
 * InitAppLockPresenter.LoadAppsListener for the casts to work.
 */
package applock.loader;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alsato.boost.applock.ui.presenter.InitAppLockPresenter;

import asynctask.BackgroundTask;
import app.mvp.view.DuplicateView;
import app.pkginfo.PackageName;
import applock.AppLockManager;
import applock.RecommendedAppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public final class InitAppLockLoader extends BackgroundTask {
    @SuppressLint("StaticFieldLeak")
    public final Context context;
    public Listener listener;
    
    public InitAppLockLoader(Context appContext) {
        // Keeps the application context so the task does not hold the caller's Activity.
        appContext = appContext.getApplicationContext();
        this.context = appContext;
    }
    
    @Override
    public Object runInBackground(Object[] params) {
        
        AppLockManager lockManager = AppLockManager.getInstance(this.context);
        
        ArrayList launchableApps = lockManager.getLaunchableApps();
        RecommendedAppManager recommendedAppManager = RecommendedAppManager.getInstance(this.context);
        
        ArrayList recApps = recommendedAppManager.getRecommendedApps();
        
        // Sized to all launchable apps because the remaining apps are appended to this list at the
        // end.
        ArrayList recommendedPkgs1 = new ArrayList(launchableApps.size());
        
        HashSet selectedApps = new HashSet();
        
        // Move up to 10 recommended apps to the front and preselect them
        for (PackageName pkg : (ArrayList<PackageName>) recApps) {
            // Matches by equals; recommended apps that are not launchable are skipped and do not
            // count toward the limit.
            int index = launchableApps.indexOf(pkg);
            if (index >= 0) {
                recommendedPkgs1.add(pkg);
                selectedApps.add(pkg);
                launchableApps.remove(index);
                // Stops after 10 matches; for example, with 12 recommended apps installed the last
                // 2 stay among the other apps, are sorted with them and are not preselected.
                if (recommendedPkgs1.size() >= 10) {
                    break;
                }
            }
        }
        
        for (PackageName launchable : (ArrayList<PackageName>) launchableApps) {
            launchable.loadLabel(this.context);
        }
        
        // Only the non-recommended apps are sorted; the recommended ones keep the recommended
        // list's order.
        Collections.sort(launchableApps);
        
        for (PackageName recommended : (ArrayList<PackageName>) recommendedPkgs1) {
            recommended.loadLabel(this.context);
        }
        
        // Final order is the recommended apps first, then the sorted rest, with no duplicates
        // because matches were removed above.
        recommendedPkgs1.addAll(launchableApps);
        InitAppLockLoader.Result loaded = new InitAppLockLoader.Result();
        loaded.apps = recommendedPkgs1;
        loaded.selectedApps = selectedApps;
        return loaded;
    }
    
    @Override
    public void onPreRun() {
        Listener listener = this.listener;
        if (listener != null) {
            DuplicateView view = (DuplicateView) ((InitAppLockPresenter.LoadAppsListener) listener).this$0.view;
            if (view != null) {
                view.showDuplicateEmpty();
            }
        }
        
    }
    
    @Override
    public void onPostRun(Object result) {
        Result loaded = (Result) result;
        Listener listener = this.listener;
        if (listener != null) {
            ArrayList apps = loaded.apps;
            HashSet selectedApps = loaded.selectedApps;
            DuplicateView view = (DuplicateView) ((InitAppLockPresenter.LoadAppsListener) listener).this$0.view;
            if (view != null) {
                view.showDuplicateGroups(apps, selectedApps);
            }
        }
        
    }
    
    public interface Listener {
    }
    
    /**
     * Inner, not static, class, so each instance is tied to the loader that creates it in
     * runInBackground.
     */
    public final class Result {
        public ArrayList apps;
        public HashSet selectedApps;
    }
}
