/*
 * Runs a single database change on the ignore list for one app in the background. When that change
 * affects a row, it tells the ignore-list presenter to remove that app from its view. The
 * presenter is reached through the listener, which is cast to a_2 and then read through its
 * delegate field. runInBackground reports success as a Boolean, and onPostRun only touches the
 * view when that value is true.
 */
package app.antivirus2;

import android.content.ContentValues;
import android.content.Context;

import app.antivirus.IgnoredAppStore;
import app.db.DatabaseHelper;
import app.antivirus.db.AntivirusDao;
import app.antivirus.model.IgnoredApp;
import asynctask.BackgroundTask;

import com.alsato.boost.antivirus.ui.presenter.AntivirusIgnoreListMainPresenter;

import v4.IgnoreListView;

/**
 * A BackgroundTask is used to ignore/unignore an app from virus scan.
 */

public final class IgnoreToggleTask extends BackgroundTask<Void, Void, Boolean> {

    public final IgnoredAppStore ignoreManager;
    public final IgnoredApp app;
    public final boolean addMode;
    public IgnoreToggleListener listener;

    public IgnoreToggleTask(Context context, IgnoredApp app) {
        this.ignoreManager = IgnoredAppStore.getInstance(context);
        this.addMode = false;
        this.app = app;
    }

    @Override
    public final void onPostRun(Boolean success) {
        // A failed change leaves the view as it is, so the list keeps showing the app.
        if (this.listener != null && success) {
            AntivirusIgnoreListMainPresenter presenter =
                    (AntivirusIgnoreListMainPresenter) ((androidx.constraintlayout.core.state.a_2) this.listener).delegate;
            IgnoreListView view = (IgnoreListView) presenter.view;
            if (view != null) {
                view.removeIgnoredApp(this.app);
            }
        }

    }

    @Override
    public final Boolean runInBackground(Void[] Void) {
        Boolean success;
        if (this.addMode) {
            AntivirusDao dao = this.ignoreManager.dbHelper;
            ContentValues values = new ContentValues();
            values.put("package_name", this.app.packageName);
            values.put("timestamp", Long.valueOf(System.currentTimeMillis()));
            success = ((DatabaseHelper) dao.primary).getWritableDatabase()
                    .insert("antivirus_ignore_app", null, values) > 0L;
        } else {
            // Success means at least one row matched the package name; an app with no stored row
            // gives false.
            success = ((DatabaseHelper) this.ignoreManager.dbHelper.primary).getReadableDatabase()
                    .delete("antivirus_ignore_app", "package_name=?", new String[]{this.app.packageName}) > 0;
        }

        return success;
    }

    public interface IgnoreToggleListener {

    }
}
