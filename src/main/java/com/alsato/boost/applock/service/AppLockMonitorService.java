/*
 * Runs the shared app-lock engine as a sticky, unbound service. onCreate builds or reuses the
 * engine singleton, attaches the locking-screen controller and copies stored preferences into the
 * controller's locking config, the engine flags and the break-in reporter. onStartCommand
 * dispatches on the intent action: start_monitor starts the scheduler and registers the screen
 * receiver and EventBus, stop_monitor stops the service, config_changed re-reads the one
 * preference named by the change type, and skip_package records a package as just unlocked. Screen
 * off pauses the engine in state 2 and screen on resumes it in state 3; onDestroy sets state 4.
 * The locked-app list is loaded into the engine on worker threads.
 */
package com.alsato.boost.applock.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.core.state.c_2;

import com.alsato.boost.applock.business.lockingscreen.LockingScreenManager2;
import com.alsato.boost.applock.config.ConfigChangeController;

import app.util2.ForegroundServiceStarter;

import org.greenrobot.eventbus.ThreadMode;

import app.lock.AppLockMonitor;
import app.pkginfo.AppInfo;

import app.core2.PrefsStore;
import app.core2.ThLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import applock.AppLockManager;
import applock.BreakInReporter;

import app.util3.TextHolder;

import lockconfig.LockConfigHost;

public class AppLockMonitorService extends Service {

    public static final ThLogger LOG = ThLogger.forClass(AppLockMonitorService.class);

    // 服务创建后的实例
    public static AppLockMonitorService sInstance;


    /**
     * The process-wide AppLockMonitor.instance, set in onCreate; every handler below reads and
     * mutates its fields directly.
     */
    public AppLockMonitor mEngine;
    public AppLockManager mLockManager;
    /**
     * Also stored into the engine's lockingScreen field, which start_monitor requires to be
     * non-null.
     */
    public LockingScreenManager2 mLockingScreenController;

    /**
     * Registered only by start_monitor and unregistered in onDestroy, so its onReceive runs while
     * the engine is started.
     */
    public final ScreenStateReceiver mScreenStateReceiver = new ScreenStateReceiver();

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through
        // onStartCommand intents.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set first so the helper foreground service can find this instance as its target.
        sInstance = this;

        // 初始化应用加锁引擎
        if (AppLockMonitor.instance == null) {
            // Double-checked locking lets concurrent creators build exactly one engine, while the
            // outer check avoids the lock once it exists.
            synchronized (AppLockMonitor.class) {
                if (AppLockMonitor.instance == null) {
                    AppLockMonitor.instance = new AppLockMonitor(this);
                }
            }
        }
        mEngine = AppLockMonitor.instance;

        mLockManager = AppLockManager.getInstance(this);

        // 初始化加锁界面控制器
        mLockingScreenController = LockingScreenManager2.getInstance(this);
        // Must happen before any start_monitor, which throws if the engine has no locking-screen
        // callback.
        mEngine.lockingScreen = mLockingScreenController;

        // 更新加锁界面控制所有的选项配置
        PrefsStore prefs = LockConfigHost.configProxy;
        // Initial locking-screen options come from the config PrefsStore; the later per-key
        // updates in onStartCommand read the "app_lock" SharedPreferences file.
        mLockingScreenController.lockingConfig.lockType = prefs.getInt(this, 1, "lock_type");
        mLockingScreenController.lockingConfig.patternCodeHash = prefs.getString(this, "pattern_code_hash", null);
        mLockingScreenController.lockingConfig.pinCodeHash = prefs.getString(this, "pin_code_hash", null);
        mLockingScreenController.lockingConfig.fingerprintEnabled = prefs.getBoolean(this, "fingerprint_unlock_enabled", false);
        mLockingScreenController.lockingConfig.hidePatternPath = prefs.getBoolean(this, "hide_pattern_path_enabled", false);
        mLockingScreenController.lockingConfig.randomPasswordKeyboard = prefs.getBoolean(this, "random_password_keyboard_enabled", false);
        // Tracking is not a stored flag; it is true only when the lock manager reports a saved
        // security answer, and change type 11 recomputes it.
        mLockingScreenController.lockingConfig.trackingEnabled = AppLockManager.getInstance(this).hasSecurityAnswer();
        mLockingScreenController.lockingConfig.vibrationFeedbackEnabled = prefs.getBoolean(this, "vibration_feedback_enabled", true);

        // 更新加锁引擎的相关配置
        SharedPreferences delayPrefs = getSharedPreferences("app_lock", 0);
        // Mode 0 is Context.MODE_PRIVATE; every read uses the same "app_lock" file and falls back
        // to the default when no preferences object is returned.
        mEngine.delayLockEnabled = delayPrefs == null ? false : delayPrefs.getBoolean("delay_lock_enabled", false);
        // Clearing the delay attempts here and in case 8 drops any packages left over from an
        // earlier delay setting.
        mEngine.delayLockController.packageAttempts.clear();
        mEngine.delayLockController.config = buildEngineOptions();
        SharedPreferences disguisePrefs = getSharedPreferences("app_lock", 0);
        // reLockEnabled is driven by the "disguise_enabled" key and disguiseLockMode by
        // "new_lock_app_installer_enabled"; change types 13 and 14 refresh the same pairs.
        mEngine.reLockEnabled = disguisePrefs == null ? false : disguisePrefs.getBoolean("disguise_enabled", false);
        SharedPreferences installerPrefs = getSharedPreferences("app_lock", 0);
        mEngine.disguiseLockMode = installerPrefs == null ? false
                : installerPrefs.getBoolean("new_lock_app_installer_enabled", false);
        // Called after both flags are written so the engine recomputes its state from the final
        // values.
        mEngine.updateMonitorState();

        // 更新 BreakInReporter 的配置
        SharedPreferences breakInPrefs = getSharedPreferences("app_lock", 0);
        boolean breakInAlertEnabled = breakInPrefs == null ? false : breakInPrefs.getBoolean("break_in_alert_enabled", false);
        SharedPreferences entriesPrefs = getSharedPreferences("app_lock", 0);
        // Without a stored value the threshold is 1 wrong entry, the same default change type 12
        // uses.
        int wrongPasswordEntriesCount = entriesPrefs != null ? entriesPrefs.getInt("wrong_password_entries_count", 1) : 1;
        // A new PhotoConfig replaces the reporter's previous one as a whole rather than editing
        // it.
        BreakInReporter.getInstance(this).photoConfig = new BreakInReporter.PhotoConfig(breakInAlertEnabled, wrongPasswordEntriesCount);

        // refreshLockedApps queries the lock manager off the main thread, so onCreate returns
        // before the engine has received the locked package list.
        new Thread(this::refreshLockedApps).start();
    }

    @Override
    public final void onDestroy() {
        // Android's unregisterReceiver throws IllegalArgumentException for a receiver that was
        // never registered, as happens when the service is destroyed without a start_monitor, so
        // the exception is caught.
        try {
            unregisterReceiver(mScreenStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLockMonitor engine = mEngine;
        AppLockMonitor.LOG.logDebugText("==> stop");
        // 4：已停止
        engine.monitorState = 4;
        // Beyond stopping the scheduler, the pending lock request and the last foreground package
        // are cleared so a later start does not act on stale values.
        engine.monitor.stopScheduler();
        engine.lockRequested = false;
        engine.latestActivePackageName = null;

        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts deliver a null intent; defaulting to start_monitor lets a
        // restarted service resume monitoring on its own.
        String action = "start_monitor";
        if (intent == null) {
            LOG.logWarning("==> onStartCommand, null intent, service is restarted", null);
        } else {
            action = intent.getAction();
            LOG.logDebugText("==> onStartCommand, action: " + action + ", flags: " + flags + ", startId: " + startId);
        }

        if ("start_monitor".equals(action)) {

            // 0：从未启动，4：已停止
            int state = mEngine.monitorState;
            // Only a never-started (0) or stopped (4) engine is started, so repeated start_monitor
            // intents while running or paused do not register the receiver or EventBus twice.
            if (state == 0 || state == 4) {
                // Android 7.0 及以下启动前台辅助服务
                if (Build.VERSION.SDK_INT <= 24) {
                    // The helper service is started only on API 24 and below; on newer versions no
                    // foreground helper is started here.
                    Intent fgsIntent = new Intent(this, AppLockMonitorHelperService.class);
                    ForegroundServiceStarter.getInstance(this).startServiceInternal(fgsIntent, false, new c_2(12));
                }

                // 启动mEngine
                AppLockMonitor engine = mEngine;
                AppLockMonitor.LOG.logDebugText("==> start");
                if (engine.lockingScreen == null) {
                    throw new NullPointerException("AppLockEngineCallback is null, set it before startScanning monitor!");
                }
                // State 1 marks the engine as started even when the scheduler stays off below.
                engine.monitorState = 1;
                // With nothing to lock the scheduler is stopped rather than left polling; the
                // engine state is still 1.
                if (engine.needsMonitoring()) {
                    AppLockMonitor.LOG.logDebugText("start, has something to lock, start monitor");
                    engine.monitor.startScheduler();
                } else {
                    AppLockMonitor.LOG.logDebugText("start, has nothing to lock, stop monitor");
                    engine.monitor.stopScheduler();
                }

                // 注册屏幕通断广播
                IntentFilter intentFilter = new IntentFilter();
                // Both screen actions feed ScreenStateReceiver, which pauses and resumes the
                // engine.
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                registerReceiver(mScreenStateReceiver, intentFilter);

                // EventBus throws when a subscriber is registered twice, so the check guards a
                // second start after a stop.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            }

        } else if ("stop_monitor".equals(action)) {
            // 仅在Android 7.0或以下需要主动停止前台服务
            if (Build.VERSION.SDK_INT <= 24) {
                // stopForeground(true) also removes the notification before the service stops
                // itself.
                stopForeground(true);
            }
            stopSelf();

            EventBus.getDefault().unregister(this);
        } else if ("config_changed".equals(action)) {
            // The intent is non-null here, since the action was read from it; the parcelable
            // carries only a change type.
            ConfigChangeController.ConfigChangedData configChangedData = intent.getParcelableExtra("config_changed_data");
            if (configChangedData == null) {
                LOG.logError("configChangedData is null", null);
            } else {
                // Each change type re-reads just its own preference, for example 3 reloads only
                // pin_code_hash; types 5 and 6 have no case and reach the default log.
                int changeType = configChangedData.changeType;
                switch (changeType) {
                    case 1: {
                        SharedPreferences sharedPreferences = getSharedPreferences("app_lock", 0);
                        mLockingScreenController.lockingConfig.lockType = sharedPreferences == null ? 1
                                : sharedPreferences.getInt("lock_type", 1);
                        break;
                    }
                    case 2: {
                        SharedPreferences sharedPreferences = getSharedPreferences("app_lock", 0);
                        mLockingScreenController.lockingConfig.patternCodeHash = sharedPreferences != null
                                ? sharedPreferences.getString("pattern_code_hash", null) : null;
                        break;
                    }
                    case 3: {
                        SharedPreferences sharedPreferences = getSharedPreferences("app_lock", 0);
                        mLockingScreenController.lockingConfig.pinCodeHash = sharedPreferences != null
                                ? sharedPreferences.getString("pin_code_hash", null) : null;
                        break;
                    }
                    case 4:
                        LOG.logDebugText("Config changed, refreshPattern");
                        // Type 4 reloads the whole locked-app table on a worker thread;
                        // CleanLockedAppDBJobIntentService sends it after deleting rows.
                        new Thread(this::refreshLockedApps).start();
                        break;
                    case 7: {
                        SharedPreferences sharedPreferences = getSharedPreferences("app_lock", 0);
                        mLockingScreenController.lockingConfig.fingerprintEnabled = sharedPreferences != null
                                ? sharedPreferences.getBoolean("fingerprint_unlock_enabled", false) : false;
                        break;
                    }
                    case 8: {
                        // 更新延迟加锁的状态，并清空已解锁的包名
                        SharedPreferences sharedPreferences = getSharedPreferences("app_lock", 0);
                        boolean delayLockEnabled = sharedPreferences != null
                                ? sharedPreferences.getBoolean("delay_lock_enabled", false) : false;
                        mEngine.delayLockEnabled = delayLockEnabled;
                        mEngine.delayLockController.packageAttempts.clear();

                        // 更新延迟加锁以外的其它选项
                        mEngine.delayLockController.config = buildEngineOptions();
                        break;
                    }
                    case 9: {
                        SharedPreferences sharedPreferences = getSharedPreferences("app_lock", 0);
                        mLockingScreenController.lockingConfig.hidePatternPath = sharedPreferences != null
                                ? sharedPreferences.getBoolean("hide_pattern_path_enabled", false) : false;
                        break;
                    }
                    case 10: {
                        SharedPreferences sharedPreferences = getSharedPreferences("app_lock", 0);
                        mLockingScreenController.lockingConfig.randomPasswordKeyboard = sharedPreferences != null
                                ? sharedPreferences.getBoolean("random_password_keyboard_enabled", false) : false;
                        break;
                    }
                    case 11:
                        // Type 11 recomputes tracking from the security answer, as onCreate does,
                        // instead of reading a preference.
                        mLockingScreenController.lockingConfig.trackingEnabled = AppLockManager.getInstance(this).hasSecurityAnswer();
                        break;
                    case 12: {
                        // 更新 BreakIn 参数
                        SharedPreferences sharedPreferences = getSharedPreferences("app_lock", 0);
                        boolean breakInAlertEnabled = sharedPreferences == null ? false
                                : sharedPreferences.getBoolean("break_in_alert_enabled", false);
                        SharedPreferences entriesPrefs = getSharedPreferences("app_lock", 0);
                        int wrongPasswordEntriesCount = entriesPrefs == null ? 1
                                : entriesPrefs.getInt("wrong_password_entries_count", 1);
                        // Both break-in values are re-read and a fresh PhotoConfig replaces the
                        // old one, so a change to either key takes effect.
                        BreakInReporter.getInstance(this).photoConfig = new BreakInReporter.PhotoConfig(breakInAlertEnabled, wrongPasswordEntriesCount);
                        break;
                    }
                    case 13: {
                        SharedPreferences sharedPreferences = getSharedPreferences("app_lock", 0);
                        mEngine.reLockEnabled = sharedPreferences != null
                                ? sharedPreferences.getBoolean("disguise_enabled", false) : false;
                        // Type 13 reloads the locked apps after setting the flag so the disguised
                        // package set is rebuilt under the new setting.
                        new Thread(this::refreshLockedApps).start();
                        break;
                    }
                    case 14: {
                        SharedPreferences sharedPreferences = getSharedPreferences("app_lock", 0);
                        mEngine.disguiseLockMode = sharedPreferences != null
                                ? sharedPreferences.getBoolean("new_lock_app_installer_enabled", false) : false;
                        // Type 14 recomputes the engine state right after the flag changes,
                        // matching the order in onCreate.
                        mEngine.updateMonitorState();
                        break;
                    }
                    case 15: {
                        SharedPreferences sharedPreferences = getSharedPreferences("app_lock", 0);
                        mLockingScreenController.lockingConfig.vibrationFeedbackEnabled = sharedPreferences == null ? true
                                : sharedPreferences.getBoolean("vibration_feedback_enabled", true);
                        break;
                    }
                    default:
                        LOG.logError("Unknown configId: " + changeType, null);
                        break;
                }
            }
        } else if ("skip_package".equals(action)) {
            // Skipping sets the same lockRequested flag as a successful unlock and records the
            // package; a missing extra stores null.
            String packageName = intent.getStringExtra("skip_package_name");
            mEngine.lockRequested = true;
            mEngine.unlockedPackageName = packageName;
        }

        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent path above.
        return START_STICKY;
    }

    /**
     * Loads the locked-app table into the engine: every locked package, and the packages whose
     * disguise lock flag is set into the engine store's set that disguise mode reads. Runs on a
     * worker thread at creation and on config changes 4 and 13.
     */
    public final void refreshLockedApps() {
        // Every locked package goes into the first list; packages whose AppInfo.selected is true
        // also go into the second.
        ArrayList<String> lockedPackages = new ArrayList<>();
        ArrayList<String> disguisedPackages = new ArrayList<>();
        for (Object item : mLockManager.getLockedApps()) {
            AppInfo app = (AppInfo) item;
            lockedPackages.add(app.packageName);
            if (app.selected) {
                disguisedPackages.add(app.packageName);
            }
        }
        // The set is a CopyOnWriteArraySet, so the engine can iterate it on other threads while
        // this worker thread replaces its contents.
        CopyOnWriteArraySet<String> disguiseSet = mEngine.appLockStore.unlockedPackages;
        disguiseSet.clear();
        disguiseSet.addAll(disguisedPackages);
        // The disguised set is filled before the locked list is handed over, so setLockedPackages
        // already sees the matching disguise entries.
        mEngine.setLockedPackages(lockedPackages);
    }

    /**
     * Returns a fresh config each call, so callers replace the delay controller's config as a
     * whole; it is used by onCreate and change type 8.
     */
    public final AppLockMonitor.DelayLockConfig buildEngineOptions() {
        AppLockMonitor.DelayLockConfig engineOptions = new AppLockMonitor.DelayLockConfig();

        SharedPreferences sharedPreferences = getSharedPreferences("app_lock", 0);
        engineOptions.lockDelayEnabled = sharedPreferences == null ? false
                : sharedPreferences.getBoolean("unlock_once_to_unlock_all_enabled", false);

        SharedPreferences hintsPrefs = getSharedPreferences("app_lock", 0);
        // Relocking hints default to on and "unlock once to unlock all" defaults to off when the
        // keys are absent.
        engineOptions.reLockHintsEnabled = hintsPrefs != null ? hintsPrefs.getBoolean("app_relocking_hints_enabled", true) : true;
        return engineOptions;
    }

    /**
     * 解锁应用成功的回调
     *
     * @param packageNameHolder 应用包名
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUnlockAppSucceed(TextHolder packageNameHolder) {
        AppLockMonitor engine = mEngine;
        String packageName = packageNameHolder.value;
        // All three updates run while holding the engine's monitor, so other code synchronizing on
        // the engine sees them together.
        synchronized (engine) {
            // The lock request is raised only for the package that is currently in front, e.g.
            // unlocking "a" while latestActivePackageName is "a"; a null name skips this check but
            // still reaches the delay controller.
            if (packageName != null && packageName.equals(engine.latestActivePackageName)) {
                engine.lockRequested = true;
            }
            if (engine.delayLockEnabled) {
                engine.delayLockController.addPackageToDelay(packageName);
            }
            // elapsedRealtime is monotonic and unaffected by wall-clock changes, so the recorded
            // check time cannot jump.
            engine.lastCheckTimeMillis = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Inner class so onReceive can read the enclosing service's mEngine.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)) {
                AppLockMonitor engine = mEngine;
                // 仅从暂停状态（2）恢复
                if (engine.monitorState == 2) {
                    AppLockMonitor.LOG.logDebugText("==> resume");
                    // State 3 marks a resume from pause; as on start, the scheduler runs only when
                    // needsMonitoring reports something to lock.
                    engine.monitorState = 3;
                    if (engine.needsMonitoring()) {
                        AppLockMonitor.LOG.logDebugText("resume, has something to lock, start monitor");
                        engine.monitor.startScheduler();
                    } else {
                        AppLockMonitor.LOG.logDebugText("resume, has nothing to lock, stop monitor");
                        engine.monitor.stopScheduler();
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
                AppLockMonitor engine = mEngine;
                AppLockMonitor.LOG.logDebugText("==> pause");
                // Screen off always stops the scheduler, clears the pending lock request and, as
                // change type 8 does, drops the delay attempts.
                engine.monitorState = 2;
                engine.monitor.stopScheduler();
                engine.lockRequested = false;
                mEngine.delayLockController.packageAttempts.clear();
            } else {
                LOG.logError("Unexpected broadcast, action: " + action, null);
            }
        }
    }
}
