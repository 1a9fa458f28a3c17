/*
 * Restarts the toolbar foreground service when this broadcast arrives, unless the user has turned
 * the toolbar off.
 */
package com.alsato.boost.toolbar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.constraintlayout.core.state.e_2;

import app.singleton2.AppContextManager;

import com.alsato.boost.toolbar.service.ToolbarService;

import app.util2.ForegroundServiceStarter;

public class RetryStartToolbarReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        AppContextManager contextManager = AppContextManager.getInstance(context);
        Context appContext = contextManager.appContext;
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("toolbar", 0);
        // A missing preferences object counts as enabled, and an absent key defaults to true. So
        // the service starts unless "notification_toolbar_enabled" was stored as false.
        if (sharedPreferences == null ? true : sharedPreferences.getBoolean("notification_toolbar_enabled", true)) {
            Intent serviceIntent = new Intent(appContext, ToolbarService.class);
            // The settings screen uses the same start call right after saving the key as true.
            ForegroundServiceStarter.getInstance(appContext).startServiceInternal(serviceIntent, true, new e_2(16));
        }
    }
}
