/*
 * Drives the sensitive permission list with the same requester lifecycle as the other presenters.
 * attachView builds the requester from the view's context, registers its receiver and creates a
 * main-thread handler, and onDropView removes pending handler work and unregisters the receiver.
 * refresh checks the package query permission on API 30 and later, then either tells the view to
 * refresh or starts a request with permissionCallback. clear starts a background thread that is
 * given this presenter, the view and the shared permission data.
 */
package com.alsato.boost.permissionmanager.ui.persenter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.n_2;

import app.ads.UiCallbackAdapter;

import ads.ui.ActionView;
import ads.ui.NativeListView;

import mvp.BasePresenter;

import mvpview.MvpView;

import alsato.antivirus.boost.applock.R;

import permission.PermissionRequester;

import app.permission2.AppPermissionData;

public class PermissionManagerLabelPresenter extends BasePresenter implements
        ActionView
{

    public Handler handler;

    public final String[] permissions = {"android.permission.QUERY_ALL_PACKAGES"};
    public final UiCallbackAdapter permissionCallback = new UiCallbackAdapter(this, 18);
    public PermissionRequester permissionHelper;

    @Override
    public final void refresh()
    {
        NativeListView ui = (NativeListView) view;
        // view is null after detaching; returning here avoids calling into the requester for a
        // gone screen.
        if (ui == null)
        {
            return;
        }

        // Below API 30 the permission does not exist, so the view refreshes without a check.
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
        handler.removeCallbacksAndMessages(null);
        permissionHelper.unregisterReceiver2();
    }

    @Override
    public final void attachView(MvpView view)
    {
        NativeListView provider = (NativeListView) view;
        permissionHelper = new PermissionRequester(provider.getContext(), R.string.title_permission_manager);
        permissionHelper.registerReceiver2();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void clear()
    {
        // The view is read once here and passed to the runnable, so the background work keeps a
        // reference even if the presenter detaches meanwhile.
        NativeListView ui = (NativeListView) view;
        if (ui == null)
        {
            return;
        }

        Context applicationContext = ui.getContext();
        AppPermissionData instance = AppPermissionData.getInstance(applicationContext);
        Runnable runnable = new n_2(this, ui, instance, 4);
        // Each call starts its own thread; overlapping calls run side by side.
        new Thread(runnable).start();
    }

}
