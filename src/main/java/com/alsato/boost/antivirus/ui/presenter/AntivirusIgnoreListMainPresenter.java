package com.alsato.boost.antivirus.ui.presenter;

import android.content.ContentValues;
import android.content.Context;

import app.antivirus.IgnoredAppStore;
import app.antivirus.model.IgnoredApp;
import app.antivirus2.IgnoreToggleTask;
import app.antivirus2.InstalledAppsLoader;
import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import app.db.DatabaseHelper;

import contract.IgnoreListPresenter;

import mvp.BasePresenter;

import v4.IgnoreListView;

/**
 * Loads the ignore list each time the screen starts and takes apps off it.
 */
public final class AntivirusIgnoreListMainPresenter extends BasePresenter<IgnoreListView> implements IgnoreListPresenter {
    public static final ThLogger log = ThLogger.forClass(AntivirusIgnoreListMainPresenter.class);

    /**
     * Hands the loaded list to this presenter's view.
     */
    public static final class LoadListenerImpl implements InstalledAppsLoader.AppListListener {
        public final AntivirusIgnoreListMainPresenter presenter;

        public LoadListenerImpl(AntivirusIgnoreListMainPresenter presenter) {
            this.presenter = presenter;
        }
    }

    /**
     * Adds the app to the ignore table; false when it was already there.
     */
    public static boolean addToIgnoreList(Context context, String packageName) {
        IgnoredAppStore store = IgnoredAppStore.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        // When the app was ignored, in epoch milliseconds.
        values.put("timestamp", System.currentTimeMillis());
        // SQLiteDatabase.insert returns -1 on failure, so a rejected row gives false.
        return ((DatabaseHelper) store.dbHelper.primary).getWritableDatabase()
                .insert("antivirus_ignore_app", null, values) > 0;
    }

    /**
     * Runs after the screen has built its views, so the loader can show its progress.
     */
    @Override
    public void onStart() {
        IgnoreListView view = getView();
        if (view == null) {
            return;
        }
        // A new loader on each start, so coming back to the screen reloads the list.
        InstalledAppsLoader loader = new InstalledAppsLoader(view.getContext());
        loader.listener = new LoadListenerImpl(this);
        AsyncTaskExecutor.execute(loader);
    }

    @Override
    public void handleAppClick(IgnoredApp app) {
        IgnoreListView view = getView();
        if (view == null) {
            return;
        }
        IgnoreToggleTask task = new IgnoreToggleTask(view.getContext(), app);
        task.listener = new androidx.constraintlayout.core.state.a_2(this, 6);
        AsyncTaskExecutor.execute(task);
    }
}
