/*
 * Runs once as a Runnable: it checks the toolbar switch through ToolbarConfig and, only when it is
 * on, asks ForegroundServiceStarter to start ToolbarService, passing itself as the callback that
 * logs the outcome.
 */
package lib.booster.app.toolbar;

import android.content.Context;
import android.content.Intent;

import com.alsato.boost.toolbar.service.ToolbarService;

import app.singleton2.AppContextManager;
import app.util2.ForegroundServiceStarter;

/**
 * Posted by MainApplication a few seconds after start: brings up the notification toolbar
 * (ToolbarService, a foreground service) when the toolbar is enabled.
 */
public final class ToolbarInitTask implements Runnable, ForegroundServiceStarter.ResultCallback {
    public final AppContextManager controller;

    public ToolbarInitTask(AppContextManager controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Context context = controller.appContext;
        // ToolbarConfig also answers true when the key was never written or the preferences cannot
        // be opened, so the service starts in those cases too.
        if (!ToolbarConfig.isEnabled(context)) {
            AppContextManager.logger.logDebugText("Toolbar is disabled, don't start ToolbarService");
            return;
        }
        ForegroundServiceStarter.getInstance(context).startServiceInternal(new Intent(context, ToolbarService.class), true, this);
    }

    @Override
    public void onResult(boolean startSuccess) {
        AppContextManager.logger.logDebugText("start toolbar service on app start, success: " + startSuccess);
    }
}
