/*
 * Deletes every row of the locked_app table through the AppLockManager's database helper, on the
 * thread that calls run(), and sends config change 4 only if at least one row was removed.
 */
package com.alsato.boost.applock.ui.activity;

import android.content.Context;

import com.alsato.boost.applock.config.ConfigChangeController;

import applock.AppLockManager;
import app.db.DatabaseHelper;

public final class ClearLockedAppsTask implements Runnable {

    public final Context context;

    public ClearLockedAppsTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        AppLockManager manager = AppLockManager.getInstance(context);
        if (((DatabaseHelper)manager.lockDb.dbHelper).getWritableDatabase().delete("locked_app", null, null) > 0) {
            ConfigChangeController.notifyConfigChanged(4, manager.appContext);
        }
    }
}
