/*
 * Drives the permission manager's main screen with the same requester lifecycle as the per-app
 * presenter: attachView creates the requester, registers its receiver and makes a main-thread
 * handler, and onDropView releases both. onResume makes sure the package query permission is held
 * on API 30 and later before telling the view to refresh. Otherwise it starts a request with
 * permissionCallback. onPause starts a background thread that runs a MultiTaskRunnable built with
 * code 10, this presenter and the shared permission data.
 */
package com.alsato.boost.permissionmanager.ui.persenter;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.constraintlayout.core.state.a_2;

import app.tasks.MultiTaskRunnable;

import ads.ui.ResultView;
import ads.ui.ResumableView;

import mvp.BasePresenter;

import mvpview.MvpView;

import alsato.antivirus.boost.applock.R;

import permission.PermissionRequester;

import app.permission2.AppPermissionData;

public class PermissionManagerAppPresenter extends BasePresenter implements
        ResumableView
{
    public Handler handler;
    public final String[] permissions = {"android.permission.QUERY_ALL_PACKAGES"};
    public final a_2 permissionCallback = new a_2(this, 23);
    public PermissionRequester permissionHelper;

    @Override
    public final void onResume()
    {
        ResultView ui = (ResultView) view;
        if (ui == null)
        {
            // A detached presenter has no view, and both lifecycle methods return early in that
            // case.
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            if (permissionHelper.hasPermissions(permissions))
            {
                ui.setRefreshing(true);
            } else{
                // The request gets permissionCallback and does not refresh the view itself.
                permissionHelper.startRequest(permissions, permissionCallback, true);
            }
        }
        else
        {
            ui.setRefreshing(true);
        }
    }

    @Override
    public final void onPause()
    {
        ResultView ui = (ResultView) view;
        if (ui == null)
        {
            return;
        }
        AppPermissionData instance = AppPermissionData.getInstance(ui.getContext());
        // A new thread is started on every pause, with no tracking or cancelling of earlier
        // threads.
        Thread thread = new Thread(new MultiTaskRunnable(10,this,instance));
        thread.start();

    }

    @Override
    public final void onDropView()
    {
        handler.removeCallbacksAndMessages(null);
        permissionHelper.unregisterReceiver2();
    }

    @Override
    public final void attachView(MvpView view)
    {
        ResultView provider = (ResultView) view;
        permissionHelper = new PermissionRequester(provider.getContext(), R.string.title_permission_manager);
        permissionHelper.registerReceiver2();
        handler = new Handler(Looper.getMainLooper());
    }

}
