package com.alsato.boost.telsara.ui.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteOpenHelper;

import garriren.AppListPresenter;
import garriren.AppListView;
import app.core2.ThLogger;
import model.NotificationCleanConfig;
import mvp.BasePresenter;
import mvpview.MvpView;
import app.telsara.InstalledAppLoader;
import app.telsara.NotificationSummaryLoader;
import app.notification2.TelsaRaDatabase;

import java.util.List;

/**
 * Presenter for the per-app intercept settings list; loads installed apps in the background and
 * toggles each app's intercept type in the database.
 */
public class TelsaRaSettingPresenter extends BasePresenter implements AppListPresenter
{
    public static final ThLogger LOG = ThLogger.forClass(TelsaRaSettingPresenter.class);

    public pm.a_2 subscriptionHolder;

    @Override
    public final void attachView(MvpView view)
    {
        subscriptionHolder = new pm.a_2();
    }

    @Override
    public final void showInstalledApps(PackageManager packageManager)
    {
        AppListView view = (AppListView) getView();
        if (view == null)
        {
            return;
        }

        // Loading is hidden before the background load starts, not when it completes.
        view.hideLoading();

        LOG.logDebugText("=> load Settings");
        Context context = view.getContext();
        NotificationSummaryLoader.LOG.logDebugText("==> getPackagesList");
        InstalledAppLoader installedAppLoader = new InstalledAppLoader(context, packageManager);
        nm.c_2 rxObservable = new xm.b<>(installedAppLoader).g(fn.a_2.c).d(om.a_2.a());
        dn.a_2 subscriber = new dn.a_2()
        {
            @Override
            public final void a(Object o)
            {
                List installedApps = (List) o;
                // The view is read again because it may have detached while the load was running;
                // in that case the result is dropped.
                AppListView view = (AppListView) TelsaRaSettingPresenter.this.getView();
                if (view == null)
                {
                    return;
                }
                LOG.logDebugText("=> load Settings complete");
                view.showApps(installedApps);
            }

            @Override
            public final void onError(Throwable e)
            {
                // Errors are only logged, so the list stays as it was.
                LOG.logError("=> load error, e: ", e);
            }

            @Override
            public final void onComplete()
            {
            }
        };
        rxObservable.c(subscriber);
        // Kept so unsubscribeAll can dispose it if the screen leaves before loading finishes.
        subscriptionHolder.b(subscriber);
    }

    @Override
    public final void showAppDetail(NotificationCleanConfig config)
    {
        AppListView view = (AppListView) getView();
        if (view == null)
        {
            return;
        }
        // Flips between the two states: 0 becomes 1, and any other value becomes 0.
        config.interceptType = config.interceptType == 0 ? 1 : 0;
        Context context = view.getContext();
        SQLiteOpenHelper sqLiteHelper = TelsaRaDatabase.getInstance(context);
        context.getApplicationContext();
        ContentValues values = new ContentValues();
        values.put("intercept_type", Integer.valueOf(config.interceptType));
        // Matched by package name; 0 affected rows means no config row exists for that package,
        // and only a log line records it.
        int affectRow = sqLiteHelper.getWritableDatabase().update("notification_clean_config", values,
                "package_name=?", new String[] {config.packageName});
        if (affectRow > 0)
        {
            LOG.logDebugText("=> update Config success");
            return;
        }
        LOG.logDebugText("=> update Config failed");
    }

    @Override
    public final void onDropView()
    {
        pm.a_2 subscriptionHolder = this.subscriptionHolder;
        // Checked before and again inside the lock, so a holder that is already disposed is left
        // alone.
        if (subscriptionHolder.d)
        {
            return;
        }
        cn.d_2<pm.b> resources;
        synchronized (subscriptionHolder)
        {
            if (subscriptionHolder.d)
            {
                return;
            }
            // The resources are detached under the lock and released outside it, so a second
            // caller finds null and releases nothing twice.
            resources = subscriptionHolder.c;
            subscriptionHolder.c = null;
        }
        pm.a_2.d(resources);
    }
}
