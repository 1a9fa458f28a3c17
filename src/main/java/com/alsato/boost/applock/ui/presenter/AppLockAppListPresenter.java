/*
 * Drives the locked-app list screen. onStart mirrors the "lock_enabled" preference into the view's
 * select-all state, reloads the locked apps with an AppListLoader and registers on the default
 * EventBus, which onStop undoes. A LockEnabledEvent updates the select-all state and clears the
 * detail item when locking turns on, and a RemoveAppLockEvent triggers a reload. showItem acts on
 * the tapped header entry and then clears the detail item.
 */
package com.alsato.boost.applock.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alsato.boost.applock.ui.activity.SecurityQuestionActivity;

import app.applock.adapter.AppEntry;
import applock.AppLockManager;
import app.core2.AsyncTaskExecutor;
import app.mvp.view.ItemDetailView;
import app.mvp.view.JunkListView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.util3.LockEnabledEvent;
import model.RemoveAppLockEvent;
import mvp.BasePresenter;
import applock.loader.AppListLoader;

public class AppLockAppListPresenter extends BasePresenter<JunkListView> implements ItemDetailView {

    public final LoadAppsListener loadCallback = new LoadAppsListener(this);
    public AppListLoader lockedAppsTask;

    @Override
    public void showItem(AppEntry app) {
        JunkListView view = this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (app != null) {
            if (app.type == 1) {

                // enable applock
                AppLockManager.getInstance(context).setLockEnabled(true);
                AppLockManager.getInstance(context).startMonitorService();

            } else if (app.type == 2) {

                // set security question
                context.startActivity(new Intent(context, SecurityQuestionActivity.class));
            }
        }

        // Runs for a null entry or any other type too, so the detail item is always cleared while
        // a view is attached.
        view.showItemDetail(null);
    }

    @Override
    public void onDestroy() {
        // The listener is cleared before cancel, the same order loadLockedApps uses.
        if (lockedAppsTask != null) {
            lockedAppsTask.listener = null;
            lockedAppsTask.cancel(true);
            lockedAppsTask = null;
        }
    }

    @Override
    public void onStart() {
        JunkListView view = this.view;
        if (view == null) {
            return;
        }

        SharedPreferences sharedPreferences = view.getContext().getSharedPreferences("app_lock", 0);
        // Missing preferences or a missing key count as disabled.
        view.setSelectAll(sharedPreferences == null ? false : sharedPreferences.getBoolean("lock_enabled", false));
        loadLockedApps();
        // EventBus throws when a subscriber registers twice, so the check keeps a repeated onStart
        // from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLockEnabledChangedEvent(LockEnabledEvent enabledEvent) {
        JunkListView view = this.view;
        if (view == null) {
            return;
        }

        boolean enabled = enabledEvent.enabled;
        view.setSelectAll(enabled);
        if (enabled) {
            view.showItemDetail(null);
        }
    }

    @Subscribe
    public void onRemoveApplockEvent(RemoveAppLockEvent removeAppLockEvent) {
        JunkListView view = this.view;
        if (view == null) {
            return;
        }

        loadLockedApps();
    }

    public final void loadLockedApps() {
        JunkListView view = this.view;
        if (view == null) {
            return;
        }

        // The earlier task is detached and cancelled so only the newest load reports through
        // loadCallback; for example, two RemoveAppLockEvents in a row leave just the second loader
        // attached.
        if (lockedAppsTask != null) {
            lockedAppsTask.listener = null;
            lockedAppsTask.cancel(true);
        }

        lockedAppsTask = new AppListLoader(view.getContext());
        lockedAppsTask.listener = loadCallback;
        AsyncTaskExecutor.execute(lockedAppsTask, new Void[0]);
    }

    /**
     * The loader's listener: the loader reaches this presenter's view through this$0.
     */
    public static final class LoadAppsListener implements AppListLoader.Listener {
        public final AppLockAppListPresenter this$0;

        public LoadAppsListener(AppLockAppListPresenter presenter) {
            this.this$0 = presenter;
        }
    }
}
