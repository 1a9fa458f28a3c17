/*
 * Refreshes the virus pattern files in the background and reports the outcome to the
 * pattern-update view. The view is reached by casting the listener to UpdateListenerImpl. onPreRun
 * shows the updating state and runInBackground calls the shared updater. When a view is attached,
 * onPostRun stores the check time, clears the reminder notification, and turns the returned
 * record's state into a view callback and an analytics event.
 */
package app.antivirus2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import analytics.Analytics;
import app.antivirus.scanner.PatternUpdater;
import app.jump.NotificationReminder;
import app.scan.model.FileRecord;
import asynctask.BackgroundTask;

import com.alsato.boost.antivirus.ui.presenter.VirusPatternUpdatePresenter.UpdateListenerImpl;

import v4.VirusPatternView;

/**
 * Background task that updates the virus pattern files.
 */

public final class VirusPatternUpdateTask extends BackgroundTask<Void, Void, FileRecord> {

    public final PatternUpdater updater;
    public PatternUpdateListener listener;

    public VirusPatternUpdateTask(Context context) {
        this.updater = PatternUpdater.getInstance(context);
    }

    @Override
    public final void onPostRun(FileRecord result) {
        if (this.listener != null) {
            // Nothing below runs without an attached view, including the timestamp write and the
            // notification cancel.
            VirusPatternView view = (VirusPatternView) ((UpdateListenerImpl) this.listener).presenter.view;
            if (view != null) {
                Context context = view.getContext();
                // The check time is saved whatever the outcome, so a failed update also counts as
                // the latest check.
                long currentTimeMillis = System.currentTimeMillis();
                SharedPreferences sharedPreferences = context.getSharedPreferences("virus_scan", 0);
                SharedPreferences.Editor editor;
                if (sharedPreferences == null) {
                    editor = null;
                } else {
                    editor = sharedPreferences.edit();
                }
                if (editor != null) {
                    editor.putLong("last_check_virus_pattern_update_time", currentTimeMillis);
                    editor.apply();
                }
                NotificationManager notificationManager = (NotificationManager) NotificationReminder
                        .getInstance(view.getContext()).context
                        .getApplicationContext().getSystemService("notification");
                if (notificationManager != null) {
                    // Clears the pending reminder with this fixed id, once the user has seen an
                    // update attempt.
                    notificationManager.cancel(191120);
                }
                // State 1 means no update was needed and state 0 means success. A null record or
                // state 2 falls through to the failure path, and any other state returns without a
                // callback.
                if (result != null) {
                    int status = result.state;
                    if (status != 2) {
                        if (status == 1) {
                            view.onCheckComplete();
                            Analytics.getInstance().logEvent("virus_pattern_upgrade_no_need", null);
                            return;
                        }
                        if (status == 0) {
                            view.onUpdateSuccess();
                            Analytics.getInstance().logEvent("virus_pattern_upgrade_complete", null);
                        }
                        return;
                    }
                }
                view.onUpdateFailed();
                Analytics.getInstance().logEvent("virus_pattern_upgrade_error", null);
            }
        }
    }

    @Override
    public final void onPreRun() {
        if (this.listener != null) {
            VirusPatternView view = (VirusPatternView) ((UpdateListenerImpl) this.listener).presenter.view;
            if (view != null) {
                view.onUpdating();
            }
        }
    }

    @Override
    public final FileRecord runInBackground(Void[] ignored) {
        // Runs on the background thread; the returned record carries the state that onPostRun
        // branches on.
        return this.updater.updatePatterns(false);
    }

    public interface PatternUpdateListener {

    }
}
