/*
 * First-run variant of the pattern chooser. It takes the apps picked earlier and, once a pattern
 * is chosen, saves both on a background task. EventTracker carries the selected package set
 * between screens under string keys; it is read in onCreate and handed on when the user switches
 * to PIN setup. When saving finishes, mFinishListener turns the lock on, starts the monitor
 * service and moves to the security question screen. onDestroy detaches and cancels any running
 * save.
 */
package com.alsato.boost.applock.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Set;

import applock.AppLockManager;
import applock.HashUtils;

import app.core2.AsyncTaskExecutor;
import app.pkginfo.PackageName;
import app.util2.EventTracker;
import asynctask.BackgroundTask;

public class InitLockPatternActivity extends ChooseLockPatternActivity {
    public SaveLockPatternTask mSaveTask;
    /**
     * Null when nothing was stored under the key; the save task then skips inserting locked apps.
     */
    public Set<PackageName> mSelectedPackages;

    public final SaveLockPatternTask.PatternSaveFinishListener mFinishListener =
            new SaveLockPatternTask.PatternSaveFinishListener() {
                @Override
                public void onPatternSaved() {
                    // Runs only after the save completes, so the lock is enabled once the pattern,
                    // the app list and the "inited" flag have been stored.
                    AppLockManager.getInstance(InitLockPatternActivity.this).setLockEnabled(true);
                    AppLockManager.getInstance(InitLockPatternActivity.this).startMonitorService();

                    // Continue with setting up the security question
                    Intent intent = new Intent(InitLockPatternActivity.this, SecurityQuestionActivity.class);
                    intent.putExtra("intent_is_init_app_lock", true);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onCanceled() {
                    // ignore
                }
            };

    @Override
    public final void onPatternChosen(String pattern) {
        mSaveTask = new SaveLockPatternTask(this, pattern,
                mSelectedPackages);
        mSaveTask.listener = mFinishListener;
        AsyncTaskExecutor.execute(mSaveTask, new Void[0]);
    }

    @Override
    public final void goToPinSetup() {
        Intent intent = new Intent(this, InitLockPinActivity.class);
        EventTracker.getInstance().put(mSelectedPackages, "init_applock_pin://selected_apps");
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSelectedPackages = (Set<PackageName>) EventTracker.getInstance().get(
                "init_applock_pattern://selected_apps");
    }

    @Override
    public final void onDestroy() {
        // Clearing the listener before cancel(true) matters. onCancelled and onPostRun both call
        // it only when non-null, so nothing reaches this destroyed activity.
        if (mSaveTask != null) {
            mSaveTask.listener = null;
            mSaveTask.cancel(true);
            mSaveTask = null;
        }
        super.onDestroy();
    }

    // Saves the pattern and the selected apps, then marks app lock as initialized
    public static final class SaveLockPatternTask extends BackgroundTask<Void, Void, Void> {
        /**
         * Only the application context is kept, so the task holds no reference to the activity
         * that created it.
         */
        @SuppressLint("StaticFieldLeak")
        public final Context appContext;
        public final String pattern;
        public final Set<PackageName> selectedApps;
        public PatternSaveFinishListener listener;

        public SaveLockPatternTask(ChooseLockPatternActivity activity, String pattern,
                                   Set<PackageName> selectedApps) {
            appContext = activity.getApplicationContext();
            this.pattern = pattern;
            this.selectedApps = selectedApps;
        }

        @Override
        public final Void runInBackground(Void... params) {
            HashUtils.savePattern(appContext, pattern);

            // Package names are unwrapped into plain strings for insertLockedApps. With a null set
            // this step is skipped, but the pattern and the "inited" flag are still saved.
            if (selectedApps != null) {
                ArrayList<String> packageNames = new ArrayList<>(selectedApps.size());
                for (PackageName packageName : selectedApps) {
                    packageNames.add(packageName.packageName);
                }
                AppLockManager.getInstance(appContext).insertLockedApps(packageNames);
            }

            final SharedPreferences preferences = appContext.getSharedPreferences(
                    "app_lock", Context.MODE_PRIVATE);
            // A null preferences object leaves "inited" unset without failing; apply() commits the
            // change in memory and writes to disk asynchronously.
            final SharedPreferences.Editor editor = preferences == null ? null : preferences.edit();
            if (editor != null) {
                editor.putBoolean("inited", true);
                editor.apply();
            }

            return null;
        }

        @Override
        public final void onCancelled() {
            if (listener != null) {
                listener.onCanceled();
            }
        }

        @Override
        public final void onPostRun(Void aVoid) {
            if (listener != null) {
                listener.onPatternSaved();
            }
        }

        public interface PatternSaveFinishListener {
            void onPatternSaved();

            void onCanceled();
        }
    }
}
