/*
 * Runs the backup-manager screen. On attach it creates a main-looper Handler and a
 * PermissionRequester and registers the requester's receiver, and onDropView undoes both. Between
 * onStart and onStop the presenter listens on the default EventBus, and each BackupManager.Holder
 * event calls backupApps. backupApps creates the shared BackupManager the first time it is needed,
 * then hands that manager and the view to a new worker thread.
 */
package com.alsato.boost.appmanager.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.n_2;

import app.storage2.BackupManager;

import mvp.BasePresenter;

import contract.AppBackupManagerView;

import mvpview.MvpView;

import alsato.antivirus.boost.applock.R;

import org.greenrobot.eventbus.ThreadMode;

import permission.PermissionRequester;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AppBackupManagerPresenter
    extends BasePresenter
{
    public static final String[] STORAGE_PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    public Handler handler;
    public PermissionRequester loadingDialog;

    @Override
    public final void onDropView()
    {
        loadingDialog.unregisterReceiver2();
        // A null token removes every pending callback and message, so nothing posted earlier runs
        // after the view is dropped.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onStart()
    {
        // EventBus throws if the same subscriber registers twice, so a repeated onStart must skip
        // registration.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onStop()
    {
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so backupApps reads the view there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApkInstalledEvent(BackupManager.Holder holder)
    {
        backupApps();
    }

    @Override
    public final void attachView(MvpView mvpView)
    {
        AppBackupManagerView view = (AppBackupManagerView) mvpView;

        this.handler = new Handler(Looper.getMainLooper());

        loadingDialog = new PermissionRequester(view.getContext(), R.string.title_backup_manager);
        loadingDialog.registerReceiver2();
    }

    public final void backupApps()
    {
        AppBackupManagerView view = (AppBackupManagerView) this.view;
        // Returns quietly when no view is attached, because the manager needs the view's context
        // to be built.
        if (view == null)
        {
            return;
        }

        Context context = view.getContext();
        // Lazily create the shared backup manager
        if (BackupManager.instance == null)
        {
            synchronized (BackupManager.class)
            {
                // This second check under the class lock stops two threads that both saw null from
                // each creating a manager.
                if (BackupManager.instance == null)
                {
                    BackupManager.instance = new BackupManager(context);
                }
            }
        }
        final BackupManager instance = BackupManager.instance;
        // The work runs off the main thread. The runnable gets this presenter, the shared manager,
        // the view and the int argument 2.
        new Thread(new n_2(this, instance, view, 2)).start();
    }
}
