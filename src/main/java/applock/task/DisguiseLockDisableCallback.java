/*
 * Clears the disguise flag on locked apps, acting as the source of an RxJava observable. subscribe
 * emits the number of rows the lock database changed, then completes. Config change code 13 is
 * sent only when at least one row changed, so an update that changes nothing sends no
 * notification.
 */
package applock.task;

import com.alsato.boost.applock.config.ConfigChangeController;
import com.alsato.boost.applock.ui.presenter.DisguiseLockPresenter;

import applock.AppLockManager;

import io.reactivex.ObservableEmitter;

import io.reactivex.ObservableOnSubscribe;

public final class DisguiseLockDisableCallback implements ObservableOnSubscribe {

    public final DisguiseLockPresenter presenter;

    public DisguiseLockDisableCallback(DisguiseLockPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(ObservableEmitter taskCallback) {
        DisguiseLockPresenter presenter = this.presenter;
        AppLockManager appLockManager = presenter.appLockManager;
        int updateAppCount = appLockManager.lockDb.setDisguiseLock(false);
        if (updateAppCount > 0)
            ConfigChangeController.notifyConfigChanged(13, appLockManager.appContext);
        DisguiseLockPresenter.LOG.logDebugText("Do not disguise lock apps, succeed count: " + updateAppCount);
        taskCallback.onNext(updateAppCount);
        taskCallback.onComplete();
    }
}
