package applock.callback;

import com.alsato.boost.applock.ui.presenter.DisguiseLockPresenter;

import applock.loader.DisguiseLockLoader;

/**
 * Listener of the disguise lock app loader: the loader hands the loaded apps to presenter's view.
 */
public final class DisguiseLockAppsCallback implements DisguiseLockLoader.DisguiseLockCallback {
    /**
     * The presenter is held strongly, so it stays reachable for as long as the loader keeps this
     * callback.
     */
    public final DisguiseLockPresenter presenter;

    public DisguiseLockAppsCallback(DisguiseLockPresenter presenter) {
        this.presenter = presenter;
    }
}
