/*
 * Builds, on a background task, the sections of apps that can be added to the app lock. It starts
 * from the launchable apps, removes those already locked, loads labels and sorts them. It then
 * moves the recommended ones into a "suggested" section placed ahead of an "other" section with
 * the rest. onPreRun and onPostRun reach the presenter's view through the listener to show a
 * loading state and then the sections. The listener has to be an
 * AddAppLockPresenter.LoadAppsListener, or the casts there fail.
 */
package applock.loader;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alsato.boost.applock.ui.presenter.AddAppLockPresenter;

import alsato.antivirus.boost.applock.R;

import app.applock.adapter.EmptyAppSelectAdapter;
import app.applock.adapter.OtherAppSection;
import asynctask.BackgroundTask;
import app.mvp.view.AppListView;
import app.pkginfo.PackageName;
import applock.AppLockManager;
import applock.RecommendedAppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AddAppLockLoader extends BackgroundTask {
    @SuppressLint("StaticFieldLeak")
    public final Context context;
    public Listener listener;
    
    public AddAppLockLoader(Context context) {
        // Keeps the application context rather than the one passed in, so the task does not hold
        // on to the caller's Activity.
        Context appContext = context.getApplicationContext();
        this.context = appContext;
    }
    
    // Moves every entry of matchList that is found in source from source into target
    public static void extractMatches(ArrayList source, ArrayList matchList, ArrayList target) {
        for (PackageName pkg : (ArrayList<PackageName>) matchList) {
            // Matching uses equals, and only the first match in source is moved; entries missing
            // from source are skipped. For example, source [A, B, C] with matchList [B, D] leaves
            // target [B] and source [A, C].
            int index = source.indexOf(pkg);
       
            if (index >= 0) {
                target.add(pkg);
                source.remove(index);
            }
        }
    }
    
    @Override
    public Object runInBackground(Object[] params) {
        ArrayList selectableSections = new ArrayList();
        AppLockManager lockManager = AppLockManager.getInstance(this.context);
        ArrayList launchableApps = lockManager.getLaunchableApps();
        
        AppLockManager lockManager1 = AppLockManager.getInstance(this.context);
        ArrayList lockedPkgs = lockManager1.getLockedPackages();
        
        ArrayList lockedApps = new ArrayList();
        // Removes the already locked apps so they are not offered again; the list of moved entries
        // is not used afterwards.
        AddAppLockLoader.extractMatches(launchableApps, lockedPkgs, lockedApps);
        
        // Labels are loaded before the sort, and the entries split off below come from this same
        // labelled list.
        for (PackageName launchable : (ArrayList<PackageName>) launchableApps) {
            launchable.loadLabel(this.context);
        }
        
        Collections.sort(launchableApps);
        ArrayList lsPkgs = new ArrayList();
        RecommendedAppManager recommendedAppManager = RecommendedAppManager.getInstance(this.context);
        
        ArrayList recommendedPkgs = recommendedAppManager.getRecommendedApps();
        
        // Suggested entries keep the order of the recommended list rather than the sorted order,
        // and they are taken out of the other section.
        AddAppLockLoader.extractMatches(launchableApps, recommendedPkgs, lsPkgs);
        EmptyAppSelectAdapter emptyAppSelectAdapter = new EmptyAppSelectAdapter();
        // Empty sections are left out, so the result can be an empty list when every launchable
        // app is already locked.
        if (!lsPkgs.isEmpty()) {
            emptyAppSelectAdapter.apps = lsPkgs;
            emptyAppSelectAdapter.title = this.context.getString(R.string.suggested);
            selectableSections.add(emptyAppSelectAdapter);
        }
        
        if (!launchableApps.isEmpty()) {
            OtherAppSection otherAppSection = new OtherAppSection();
            otherAppSection.apps = launchableApps;
            otherAppSection.title = this.context.getString(R.string.other);
            selectableSections.add(otherAppSection);
        }
        
        return selectableSections;
    }
    
    @Override
    public void onPreRun() {
        Listener listener = this.listener;
        if (listener != null) {
            // The view may be null, for example after the presenter detached it, in which case
            // nothing is shown.
            AppListView view = (AppListView) ((AddAppLockPresenter.LoadAppsListener) listener).this$0.view;
            if (view != null) {
                view.showLoading();
            }
        }
        
    }
    
    @Override
    public void onPostRun(Object result) {
        List selectableSections = (List) result;
        Listener listener = this.listener;
        if (listener != null) {
            AppListView view = (AppListView) ((AddAppLockPresenter.LoadAppsListener) listener).this$0.view;
            if (view != null) {
                view.showApps(selectableSections);
            }
        }
        
    }
    
    public interface Listener {
    }
}
