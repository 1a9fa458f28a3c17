/*
 * Sets the disguise flag on locked apps and turns the result into a list. subscribe emits the
 * count of changed rows, sends config change 13 only when that count is positive, then completes.
 * apply takes such an Integer count and returns the locked apps, or a new empty list when nothing
 * changed.
 */
package applock.task;

import com.alsato.boost.applock.config.ConfigChangeController;
import com.alsato.boost.applock.ui.presenter.DisguiseLockPresenter;

import java.util.ArrayList;


import applock.AppLockManager;

import io.reactivex.ObservableEmitter;

import app.util.function.RxFunction;

import io.reactivex.ObservableOnSubscribe;

public final class DisguiseLockEnableCallback implements ObservableOnSubscribe, RxFunction {

    public final DisguiseLockPresenter presenter;

    public DisguiseLockEnableCallback(DisguiseLockPresenter presenter) {
        this.presenter = presenter;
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

    @Override
    public Object apply(Object obj) {
        // This throws ClassCastException if the input is not an Integer, so the method must follow
        // a source that emits counts.
        Integer updatedCount = (Integer) obj;
        DisguiseLockPresenter presenter = this.presenter;
        return updatedCount > 0 ? presenter.appLockManager.getLockedApps() : new ArrayList();
    }
}
