/*
 * Drives the per-app permission screen. attachView creates a permission requester for the view's
 * context, registers its receiver and makes a main-thread handler; onDropView undoes both, so
 * attachView must run before the other methods. showLoading makes sure the package query
 * permission is held on Android 11 and later, then calls the view's setRefreshing. That call leads
 * back to showError, which loads one package's data on a new thread.
 */
package com.alsato.boost.permissionmanager.ui.persenter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.view.inputmethod.a_2;

import ads.ui.AppListView;
import ads.ui.LoadingView;

import mvp.BasePresenter;

import com.applovin.exoplayer2.h.h0_2;

import mvpview.MvpView;

import alsato.antivirus.boost.applock.R;

import permission.PermissionRequester;

import app.permission2.AppPermissionData;

public class AppPermissionsPresenter extends BasePresenter implements
        LoadingView
{

    public Handler handler;
    @SuppressLint("InlinedApi")
    public final String[] permissions = {"android.permission.QUERY_ALL_PACKAGES"};
    public final a_2 permissionCallback = new a_2(this, 16);
    public PermissionRequester permissionHelper;

    @Override
    public final void showLoading()
    {
        AppListView ui = (AppListView) view;
        // view is null once the presenter is detached, so a late call does nothing.
        if (ui == null)
        {
            return;
        }

        // QUERY_ALL_PACKAGES exists from API 30 (R). Below that no request is made and loading
        // starts at once. When it is missing, the request gets permissionCallback instead of
        // loading directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            if (permissionHelper.hasPermissions(permissions))
            {
                ui.setRefreshing(true);
            } else{
                permissionHelper.startRequest(permissions, permissionCallback, true);
            }
        }
        else
        {
            ui.setRefreshing(true);
        }
    }

    @Override
    public final void onDropView()
    {
        // A null token removes every pending callback and message on the handler.
        handler.removeCallbacksAndMessages(null);
        permissionHelper.unregisterReceiver2();
    }

    @Override
    public final void attachView(MvpView view)
    {
        AppListView provider = (AppListView) view;
        permissionHelper = new PermissionRequester(provider.getContext(), R.string.title_permission_manager);
        permissionHelper.registerReceiver2();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void showError(String packageName)
    {
        AppListView ui = (AppListView) view;
        if (ui == null)
        {
            return;
        }
        // Each call starts its own thread; earlier loads are neither cancelled nor merged.
        AppPermissionData  mInstance = AppPermissionData.getInstance(ui.getContext());
        Runnable runnable = new h0_2(this, mInstance, packageName, ui, 1);

        new Thread(runnable).start();
    }
}
