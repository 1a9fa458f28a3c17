/*
 * Mirror of the pattern setup flow for a PIN. It reads the apps picked earlier from EventTracker
 * and saves the chosen PIN and those apps in SaveLockPinTask. On success it enables the lock,
 * starts the monitor service and opens the security question screen flagged as part of initial
 * setup. Switching to pattern setup passes the same set on under the pattern screen's key, so the
 * selection survives moving between the two.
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

public class InitLockPinActivity extends ChooseLockPinActivity {
    public SaveLockPinTask mSaveTask;
    /**
     * Null when EventTracker has nothing under the key; the save then stores only the PIN and the
     * "inited" flag.
     */
    public Set<PackageName> mSelectedPackages;

    public final SaveLockPinTask.PinSaveFinishListener mFinishListener = new SaveLockPinTask.PinSaveFinishListener() {
        @Override
        public void onPinSaved() {
            // Called from onPostRun after the save, so the lock turns on only once the PIN and app
            // list are in place. finish() removes this screen from the back stack.
            AppLockManager.getInstance(InitLockPinActivity.this).setLockEnabled(true);
            AppLockManager.getInstance(InitLockPinActivity.this).startMonitorService();

            // Continue with setting up the security question
            Intent intent = new Intent(InitLockPinActivity.this, SecurityQuestionActivity.class);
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
    public final void onPinChosen(String pin) {
        mSaveTask = new SaveLockPinTask(this, pin, mSelectedPackages);
        mSaveTask.listener = mFinishListener;
        AsyncTaskExecutor.execute(mSaveTask, new Void[0]);
    }

    @Override
    public final void goToPatternSetup() {
        Intent intent = new Intent(this, InitLockPatternActivity.class);
        EventTracker.getInstance().put(mSelectedPackages, "init_applock_pattern://selected_apps");
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSelectedPackages = (Set<PackageName>) EventTracker.getInstance().get("init_applock_pin://selected_apps");
    }

    @Override
    public final void onDestroy() {
        // The listener is cleared before cancelling because onCancelled and onPostRun both call it
        // only when non-null. After this, nothing runs against the destroyed activity.
        if (mSaveTask != null) {
            mSaveTask.listener = null;
            mSaveTask.cancel(true);
            mSaveTask = null;
        }
        super.onDestroy();
    }

    /**
     * Background save for the PIN flow. It stores the PIN through HashUtils.savePin, inserts the
     * selected package names as locked apps, sets "inited" in the "app_lock" preferences, and then
     * reports back through listener.
     */
    public static final class SaveLockPinTask extends BackgroundTask<Void, Void, Void> {
        @SuppressLint("StaticFieldLeak")
        public final Context appContext;
        public final String pin;
        public final Set<PackageName> selectedApps;

        public PinSaveFinishListener listener;

        public SaveLockPinTask(Context context, String pin, Set<PackageName> selectedApps) {
            // Taking getApplicationContext() keeps the task from holding the calling activity.
            appContext = context.getApplicationContext();
            this.pin = pin;
            this.selectedApps = selectedApps;
        }

        @Override
        public final Void runInBackground(Void... params) {
            HashUtils.savePin(appContext, pin);

            if (selectedApps != null) {
                ArrayList<String> packageNames = new ArrayList<>(selectedApps.size());
                for (PackageName packageName : selectedApps) {
                    packageNames.add(packageName.packageName);
                }
                AppLockManager.getInstance(appContext).insertLockedApps(packageNames);
            }

            final SharedPreferences preferences = appContext.getSharedPreferences(
                    "app_lock", Context.MODE_PRIVATE);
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
                listener.onPinSaved();
            }
        }

        public interface PinSaveFinishListener {
            void onPinSaved();

            void onCanceled();
        }
    }
}
