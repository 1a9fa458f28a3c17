package app.init;

import android.app.Application;

import com.alsato.boost.application.MainApplication;

/**
 * One start-up module of the app. MainApplication keeps its modules in lifecycleHooks and calls
 * them in order: initWithApplication while the main process starts, then recordFreshInstall on
 * the first start or recordLastVersion after an upgrade, then runSecondary once start-up is done.
 * RemoteConfigInitializer calls onRemoteConfigReady and onRemoteConfigRefreshed. Every hook does
 * nothing unless a module overrides it.
 */
public abstract class InitTask {

    public void initWithApplication(MainApplication app) {
    }

    /**
     * Runs on the first start instead of recordLastVersion; a module that needs both cases
     * overrides both.
     */
    public void recordFreshInstall(Application app) {
    }

    /**
     * @param previousVer the version code stored by the previous install
     */
    public void recordLastVersion(Application app, int previousVer) {
    }

    /**
     * Runs once start-up is done, so deferrable work belongs here rather than in
     * initWithApplication.
     */
    public void runSecondary() {
    }

    public void onRemoteConfigReady(MainApplication app) {
    }

    public void onRemoteConfigRefreshed() {
    }
}
