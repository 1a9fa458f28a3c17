/*
 * Presenter for a per-app notification setting list. It loads installed apps with their configs
 * off the main thread and toggles one app's intercept type in the database. attachView creates the
 * CompositeDisposable that showInstalledApps adds each load to and onDropView clears, so
 * attachView must run before either of them. A loaded list reaches the view only if a view is
 * still attached when it arrives.
 */
package com.alsato.boost.telsara.ui.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteOpenHelper;

import garriren.AppListView;
import garriren.AppLoadView;
import app.core2.ThLogger;
import app.telsara.model.TelsaRaConfig;
import mvp.BasePresenter;
import mvpview.MvpView;
import app.telsara.InstalledAppLoader;
import app.telsara.NotificationSummaryLoader;
import app.notification2.TelsaRaDatabase;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class TelsaRaSettingPresenter extends BasePresenter implements AppListView
{
    public static final ThLogger LOG = ThLogger.forClass(TelsaRaSettingPresenter.class);

    /**
     * Holds each pending load observer. A new holder replaces it on every attachView.
     */
    public CompositeDisposable subscriptionHolder;

    @Override
    public final void attachView(MvpView view)
    {
        subscriptionHolder = new CompositeDisposable();
    }

    @Override
    public final void showInstalledApps(PackageManager packageManager)
    {
        AppLoadView view = (AppLoadView) getView();
        if (view == null)
        {
            return;
        }

        view.hideLoading();

        LOG.logDebugText("=> load Settings");
        Context context = view.getContext();
        NotificationSummaryLoader.LOG.logDebugText("==> getPackagesList");
        InstalledAppLoader installedAppLoader = new InstalledAppLoader(context, packageManager);
        // InstalledAppLoader serves as the ObservableOnSubscribe. subscribeOn(io) runs it on an io
        // thread, and observeOn delivers each list on the main thread.
        Observable<List<TelsaRaConfig>> rxObservable = Observable.create(installedAppLoader).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<List<TelsaRaConfig>> subscriber = new DisposableObserver<List<TelsaRaConfig>>()
        {
            @Override
            public final void onNext(List<TelsaRaConfig> installedApps)
            {
                // The view is fetched again because it may have been detached while the load ran.
                AppLoadView view = (AppLoadView) TelsaRaSettingPresenter.this.getView();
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
                // Errors are only logged, and the view is not told.
                LOG.logError("=> load error, e: ", e);
            }

            @Override
            public final void onComplete()
            {
            }
        };
        // Adding the observer to the holder lets onDropView dispose it. A DisposableObserver can
        // be subscribed only once, so each call builds a new one.
        rxObservable.subscribe(subscriber);
        subscriptionHolder.add(subscriber);
    }

    @Override
    public final void showAppDetail(TelsaRaConfig config)
    {
        AppLoadView view = (AppLoadView) getView();
        if (view == null)
        {
            return;
        }
        // The in-memory value flips first: 0 becomes 1, 1 becomes 0, and any other value, such as
        // 2, also becomes 0.
        config.interceptType = config.interceptType == 0 ? 1 : 0;
        Context context = view.getContext();
        SQLiteOpenHelper sqLiteHelper = TelsaRaDatabase.getInstance(context);
        context.getApplicationContext();
        ContentValues values = new ContentValues();
        values.put("intercept_type", Integer.valueOf(config.interceptType));
        // The update runs on the calling thread and targets the row whose package_name equals
        // config.packageName. If no row matches, the in-memory flip stays and only a failure is
        // logged.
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
        // Disposes the pending load, if any, and leaves the holder usable for the next view.
        subscriptionHolder.clear();
    }
}
