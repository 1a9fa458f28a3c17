/*
 * Combines three roles for the disguise-lock screen. subscribe turns the disguise flag on and
 * emits the changed-row count, apply maps that count to the locked app list or an empty list, and
 * accept shows the list in the presenter's view. Config change 13 is sent only when rows changed.
 */
package applock.task;

import com.alsato.boost.applock.config.ConfigChangeController;
import com.alsato.boost.applock.ui.presenter.DisguiseLockPresenter;

import java.util.ArrayList;
import java.util.List;

import util.CollectionUtils;


import app.mvp.view.ItemListView;

import applock.AppLockManager;

import io.reactivex.ObservableEmitter;

import app.util.function.Consumer2;
import app.util.function.RxFunction;

import io.reactivex.ObservableOnSubscribe;

public final class DisguiseLockListLoader implements RxFunction, ObservableOnSubscribe, Consumer2 {

    public final DisguiseLockPresenter presenter;

    public DisguiseLockListLoader(DisguiseLockPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object obj) {
        List list = (List) obj;
        ItemListView view = (ItemListView) presenter.view;
        // Both a detached view and an empty list are skipped, so with zero updated rows the view
        // keeps whatever it already shows.
        if (view != null && !CollectionUtils.isEmpty(list)) {
            view.showItems(list);
        }
    }

    @Override
    public Object apply(Object obj) {
        Integer updatedCount = (Integer) obj;
        DisguiseLockPresenter presenter = this.presenter;
        // For example, a count of 3 yields the current locked apps, while 0 yields a new empty
        // ArrayList.
        return updatedCount > 0 ? presenter.appLockManager.getLockedApps() : new ArrayList();
    }

    @Override
    public void subscribe(ObservableEmitter taskCallback) {
        DisguiseLockPresenter presenter = this.presenter;
        AppLockManager appLockManager = presenter.appLockManager;
        int updatedCount = appLockManager.lockDb.setDisguiseLock(true);
        if (updatedCount > 0)
            ConfigChangeController.notifyConfigChanged(13, appLockManager.appContext);
        DisguiseLockPresenter.LOG.logDebugText("Disguise lock apps, succeed count: " + updatedCount);
        taskCallback.onNext(updatedCount);
        taskCallback.onComplete();
    }
}
