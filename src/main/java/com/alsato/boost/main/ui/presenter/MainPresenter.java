/*
 * Drives the main screen: attaching a view starts several background upkeep jobs, and the other
 * methods keep the view in step with battery state. attachView sets batteryManager, and it must
 * run before refreshBatteryStatus, which reads it. Each upkeep job is gated by its own timestamp
 * in SharedPreferences, so it runs at most once per period. A data report is gated by remote
 * config, and device info is logged only once. refreshBatteryStatus shows a first battery snapshot
 * and subscribes to EventBus, and stopBatteryMonitoring unsubscribes. The @Subscribe handlers then
 * pass each change to the view, and loadInitGames and cancelLoading share loadTask.
 */
package com.alsato.boost.main.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.JobIntentService;

import analytics.Analytics;
import app.battery.BatteryChargeMonitor;
import app.values.BooleanHolder;
import app.values.DurationHolder;
import app.values.FloatHolder;
import app.values.TimestampHolder;
import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import app.lantevik.task.LoadInitGamesTask;
import ads.admob.MultiCallback;
import app.mireria.task.InsertAppNameTask;
import app.ads.UiCallbackAdapter;
import mvpview.MvpView;
import mvp.BasePresenter;
import app.config.ConfigObject;
import app.usage2.TimeRange;

import com.alsato.boost.applock.service.CleanLockedAppDBJobIntentService;
import com.alsato.boost.mireria.service.CleanPackageToNameDBJobIntentService;
import com.alsato.boost.telsara.service.SyncNCConfigJobIntentService;
import com.alsato.boost.alvavel.service.CleanPhotoRecycleBinJobIntentService;
import com.alsato.boost.calvovia.service.CleanScreenshotRecycleBinJobIntentService;
import com.alsato.boost.whatsappcleaner.ui.service.CleanFileRecycleBinJobIntentService;

import datareport.DataReportController;
import datareport.FeatureReportTask;

import drasatro.TelsaRaPresenterView;
import drasatro.DrasaTro;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import app.util2.DeviceUtils;

public class MainPresenter extends BasePresenter implements TelsaRaPresenterView {
    public static final ThLogger LOG = ThLogger.forClass(MainPresenter.class);
    /**
     * The game-loading task that is running now, so cancelLoading can detach and cancel it; null
     * when nothing is loading.
     */
    public LoadInitGamesTask loadTask;
    /**
     * Set in attachView; refreshBatteryStatus dereferences it, so calling that first throws a
     * NullPointerException.
     */
    public BatteryChargeMonitor batteryManager;

    @Override
    public void attachView(MvpView baseView) {
        // Throws ClassCastException if the view passed in is not a DrasaTro.
        DrasaTro drasaTro = (DrasaTro) baseView;
        this.batteryManager = BatteryChargeMonitor.getInstance(drasaTro.getContext());
        // The application context, not the view's, is handed to every task, job and preference
        // lookup below.
        Context context = drasaTro.getContext().getApplicationContext();

        // Refresh the app name cache when it has never run or is older than a day
        SharedPreferences mainPrefs = context.getSharedPreferences("main", 0);
        long lastScanAppNameTime;
        if (mainPrefs == null) {
            lastScanAppNameTime = -1L;
        } else {
            lastScanAppNameTime = mainPrefs.getLong("last_scan_app_name_time", -1L);
        }
        long currentTimeMillis = System.currentTimeMillis();
        long appNameTimeDiff = currentTimeMillis - lastScanAppNameTime;
        // Runs when there is no stored time, when the clock moved back (negative diff) or when
        // more than 86400000 ms (24 h) have passed.
        if (lastScanAppNameTime <= 0L || appNameTimeDiff < 0L || appNameTimeDiff > 86400000L) {
            InsertAppNameTask insertAppNameTask = new InsertAppNameTask(context);
            insertAppNameTask.listener = new UiCallbackAdapter(context, 14);
            AsyncTaskExecutor.execute(insertAppNameTask, new Void[0]);
        }
        // Double-checked lazy creation of the shared DataReportController, so concurrent callers
        // end up with one instance.
        if (DataReportController.instance == null) {
            synchronized (DataReportController.class) {
                if (DataReportController.instance == null) {
                    DataReportController.instance = new DataReportController();
                }
            }
        }
        DataReportController dataReportController = DataReportController.instance;
        long currentTimeMillis2 = System.currentTimeMillis();
        ConfigObject configObject = DataReportController.getRemoteConfig();
        // Time to wait after install before any report; it falls back to 86400000 ms (24 h) when
        // there is no remote config or the key is absent.
        long freshInstallSkipTime = configObject == null ? 86400000L : configObject.getTimeMillis(86400000L, "DelayTimeSinceFreshInstall");
        long freshInstallTime = dataReportController.firstInstallTime;
        // Reports when install time is in the future (clock skew) or the wait has passed; e.g.
        // installed 10 h ago with a 24 h wait only logs the skip message.
        if (currentTimeMillis2 <= freshInstallTime || currentTimeMillis2 - freshInstallTime >= freshInstallSkipTime) {
            ConfigObject configObject2 = DataReportController.getRemoteConfig();
            long interval = configObject2 == null ? 86400000L : configObject2.getTimeMillis(86400000L, "Interval");
            long lastReportTimeMills = dataReportController.config.getLong(0L, context, "last_report_time");
            // Same gate for the gap between reports; a stored time later than now counts as
            // elapsed, so a clock moved back cannot block reports forever.
            if (currentTimeMillis2 <= lastReportTimeMills || currentTimeMillis2 - lastReportTimeMills >= interval) {
                // The time is saved before the report thread starts, so a report that then fails
                // still waits a full interval.
                dataReportController.config.putLong(currentTimeMillis2, context, "last_report_time");
                new Thread(new FeatureReportTask(context)).start();
            } else {
                DataReportController.LOG.logDebugText("Within drInterval, no need to do DR");
            }
        } else {
            DataReportController.LOG.logDebugText("Within skipTimeSinceInstall, no need to do DR");
        }
        // One timestamp is shared by all five upkeep gates below, so the times they store match.
        long currentTimeMillis3 = System.currentTimeMillis();
        SharedPreferences packagePrefs = context.getSharedPreferences("main", 0);
        long lastScanPackageTime;
        if (packagePrefs == null) {
            lastScanPackageTime = -1L;
        } else {
            lastScanPackageTime = packagePrefs.getLong("last_clean_package_to_name_db_time", -1L);
        }
        long timeDiff = currentTimeMillis3 - lastScanPackageTime;
        // 345600000 ms is 4 days; a missing value (-1) or a negative diff from a clock moved back
        // also triggers the job.
        if (lastScanPackageTime < 0L || timeDiff > 345600000L || timeDiff < 0L) {
            // JobIntentService needs a job id that stays the same for each service class; each
            // service below uses its own id.
            JobIntentService.enqueueWork(context, CleanPackageToNameDBJobIntentService.class, 180904,
                    new Intent(context, CleanPackageToNameDBJobIntentService.class));
            // The time is saved right after enqueueing, not when the job finishes, so a job that
            // fails is not retried until the next period.
            SharedPreferences packageEditPrefs = context.getSharedPreferences("main", 0);
            SharedPreferences.Editor packageEditor = packageEditPrefs == null ? null : packageEditPrefs.edit();
            if (packageEditor != null) {
                packageEditor.putLong("last_clean_package_to_name_db_time", currentTimeMillis3);
                packageEditor.apply();
            }
        }
        SharedPreferences appLockPrefs = context.getSharedPreferences("app_lock", 0);
        long lastCleanLockedAppTime;
        if (appLockPrefs == null) {
            lastCleanLockedAppTime = -1L;
        } else {
            lastCleanLockedAppTime = appLockPrefs.getLong("last_clean_locked_app_db_time", -1L);
        }
        long scanDBTimeDiff = currentTimeMillis3 - lastCleanLockedAppTime;
        // 432000000 ms is 5 days; the same rules apply for a missing value and a backward clock.
        if (lastCleanLockedAppTime < 0L || scanDBTimeDiff > 432000000L || scanDBTimeDiff < 0L) {
            JobIntentService.enqueueWork(context, CleanLockedAppDBJobIntentService.class, 180905,
                    new Intent(context, CleanLockedAppDBJobIntentService.class));
            SharedPreferences appLockEditPrefs = context.getSharedPreferences("app_lock", 0);
            SharedPreferences.Editor appLockEditor = appLockEditPrefs == null ? null : appLockEditPrefs.edit();
            if (appLockEditor != null) {
                appLockEditor.putLong("last_clean_locked_app_db_time", currentTimeMillis3);
                appLockEditor.apply();
            }
        }
        SharedPreferences telsaRaPrefs = context.getSharedPreferences("notification_clean", 0);
        long lastSyncNCConfigTime;
        if (telsaRaPrefs == null) {
            lastSyncNCConfigTime = -1L;
        } else {
            lastSyncNCConfigTime = telsaRaPrefs.getLong("last_sync_nc_config_time", -1L);
        }
        long syncNCConfigTimeDiff = currentTimeMillis3 - lastSyncNCConfigTime;
        // 518400000 ms is 6 days between syncs of this config.
        if (lastSyncNCConfigTime < 0L || syncNCConfigTimeDiff > 518400000L || syncNCConfigTimeDiff < 0L) {
            JobIntentService.enqueueWork(context, SyncNCConfigJobIntentService.class, 180906,
                    new Intent(context, SyncNCConfigJobIntentService.class));
            SharedPreferences telsaRaEditPrefs = context.getSharedPreferences("notification_clean", 0);
            SharedPreferences.Editor telsaRaEditor = telsaRaEditPrefs == null ? null : telsaRaEditPrefs.edit();
            if (telsaRaEditor != null) {
                telsaRaEditor.putLong("last_sync_nc_config_time", currentTimeMillis3);
                telsaRaEditor.apply();
            }
        }
        SharedPreferences alvaVelPrefs = context.getSharedPreferences("similar_photo", 0);
        long lastCleanPhotoBinTime;
        if (alvaVelPrefs == null) {
            lastCleanPhotoBinTime = -1L;
        } else {
            lastCleanPhotoBinTime = alvaVelPrefs.getLong("last_clean_recycled_photo_bin_time", -1L);
        }
        long photoBinTimeDiff = currentTimeMillis3 - lastCleanPhotoBinTime;
        // 86400000 ms is 1 day; this one timestamp also gates the screenshot bin job enqueued just
        // after.
        if (lastCleanPhotoBinTime < 0L || photoBinTimeDiff > 86400000L || photoBinTimeDiff < 0L) {
            JobIntentService.enqueueWork(context, CleanPhotoRecycleBinJobIntentService.class, 180907,
                    new Intent(context, CleanPhotoRecycleBinJobIntentService.class));
            JobIntentService.enqueueWork(context, CleanScreenshotRecycleBinJobIntentService.class, 230407,
                    new Intent(context, CleanScreenshotRecycleBinJobIntentService.class));
            SharedPreferences alvaVelEditPrefs = context.getSharedPreferences("similar_photo", 0);
            SharedPreferences.Editor alvaVelEditor = alvaVelEditPrefs == null ? null : alvaVelEditPrefs.edit();
            if (alvaVelEditor != null) {
                alvaVelEditor.putLong("last_clean_recycled_photo_bin_time", currentTimeMillis3);
                alvaVelEditor.apply();
            }
        }
        SharedPreferences whatsGarriRenPrefs = context.getSharedPreferences("whatsapp_cleaner", 0);
        long lastCleanFileBinTime;
        if (whatsGarriRenPrefs == null) {
            lastCleanFileBinTime = -1L;
        } else {
            lastCleanFileBinTime = whatsGarriRenPrefs.getLong("last_clean_recycled_files_time", -1L);
        }
        long fileBinTimeDiff = currentTimeMillis3 - lastCleanFileBinTime;
        // Daily (86400000 ms) gate for the file recycle bin job, kept in its own preferences file.
        if (lastCleanFileBinTime < 0L || fileBinTimeDiff > 86400000L || fileBinTimeDiff < 0L) {
            JobIntentService.enqueueWork(context, CleanFileRecycleBinJobIntentService.class, 191111,
                    new Intent(context, CleanFileRecycleBinJobIntentService.class));
            SharedPreferences whatsGarriRenEditPrefs = context.getSharedPreferences("whatsapp_cleaner", 0);
            SharedPreferences.Editor whatsGarriRenEditor = whatsGarriRenEditPrefs == null ? null : whatsGarriRenEditPrefs.edit();
            if (whatsGarriRenEditor != null) {
                whatsGarriRenEditor.putLong("last_clean_recycled_files_time", currentTimeMillis3);
                whatsGarriRenEditor.apply();
            }
        }

        SharedPreferences trackPrefs = context.getSharedPreferences("main", 0);
        // If the preferences file is null, the info counts as not yet tracked.
        boolean hasTrackedInfo = trackPrefs != null && trackPrefs.getBoolean("has_tracked_d_info", false);
        if (!hasTrackedInfo) {
            // Logs the SDK level as the "version" parameter.
            if (DeviceUtils.isSDevice()) {
                Analytics analyticsInstance = Analytics.getInstance();
                HashMap hashMap = new HashMap();
                hashMap.put("version", String.valueOf(Build.VERSION.SDK_INT));
                analyticsInstance.logEvent("is_s_device", hashMap);
            }
            // API 26 is Android 8.0, so this flags devices older than Oreo.
            if (Build.VERSION.SDK_INT < 26) {
                Analytics.getInstance().logEvent("is_pre_o", null);
            }
            SharedPreferences trackEditPrefs = context.getSharedPreferences("main", 0);
            SharedPreferences.Editor trackEditor = trackEditPrefs == null ? null : trackEditPrefs.edit();
            if (trackEditor != null) {
                // The flag is set only after the events are logged, so they fire once per install
                // while this preference survives.
                trackEditor.putBoolean("has_tracked_d_info", true);
                trackEditor.apply();
            }
        }
    }

    @Override
    public void refreshBatteryStatus() {
        // No view means the presenter is detached, and the call is ignored.
        DrasaTro drasaTro = (DrasaTro) view;
        if (drasaTro == null) {
            return;
        }
        // Pushes the current values first, because the events below report only later changes.
        drasaTro.setProgress(this.batteryManager.getBatteryPercent());
        boolean isCharging = this.batteryManager.isCharging();
        drasaTro.setNotificationEnabled(isCharging);
        // While charging, the view gets the time until full; otherwise it gets the remaining
        // battery life.
        if (isCharging) {
            drasaTro.showCleanedCount(this.batteryManager.chargeTimeMillis);
        } else {
            drasaTro.showJunkSize(this.batteryManager.remainingLifeMillis + 0L);
        }
        drasaTro.showEmptyState();
        // EventBus refuses to register the same subscriber twice, so repeated refreshes register
        // only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void stopBatteryMonitoring() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls each handler on the main thread, and each one picks its event by the holder
     * type in its parameter; events that arrive with no view are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryChargeChangedEvent(TimestampHolder event) {
        LOG.logDebugText("==> onBatteryChargeChangedEvent, howLongToBeFull: " + event.value);
        DrasaTro drasaTro = (DrasaTro) view;
        if (drasaTro == null) {
            return;
        }
        // The value is the time until full charge, and it goes to the same view method as the
        // charging branch of refreshBatteryStatus.
        drasaTro.showCleanedCount(event.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryChargingChangedEvent(BooleanHolder event) {
        LOG.logDebugText("==> onBatteryChargingChangedEvent, isCharging: " + event.value);
        DrasaTro drasaTro = (DrasaTro) view;
        if (drasaTro == null) {
            return;
        }
        // Toggles the view the same way refreshBatteryStatus does for the current charging state.
        drasaTro.setNotificationEnabled(event.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryLifeChangedEvent(DurationHolder event) {
        LOG.logDebugText("==> onBatteryLifeChangedEvent, batteryLife: " + event.value);
        DrasaTro drasaTro = (DrasaTro) view;
        if (drasaTro == null) {
            return;
        }
        // The remaining battery life goes to the same view method as the not-charging branch of
        // refreshBatteryStatus.
        drasaTro.showJunkSize(event.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryPercentChangedEvent(FloatHolder event) {
        LOG.logDebugText("==> onBatteryChangedEvent, percent: " + event.value);
        DrasaTro drasaTro = (DrasaTro) view;
        if (drasaTro == null) {
            return;
        }
        // The battery percentage is the view's progress value.
        drasaTro.setProgress(event.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkUsageUpdate(TimeRange timeRange) {
        LOG.logDebugText("==> onNetworkUsageUpdate");
        DrasaTro drasaTro = (DrasaTro) view;
        if (drasaTro == null) {
            return;
        }
        // Passes the updated time range straight to the view's summary.
        drasaTro.showSummary(timeRange);
    }

    @Override
    public void loadInitGames() {
        DrasaTro drasaTro = (DrasaTro) view;
        if (drasaTro == null) {
            return;
        }
        LoadInitGamesTask loadInitGamesTask = new LoadInitGamesTask(drasaTro.getContext());
        this.loadTask = loadInitGamesTask;
        // callback is a final field initialized where it is declared, so it is already set when
        // any method runs.
        loadInitGamesTask.listener = this.callback;
        AsyncTaskExecutor.execute(loadInitGamesTask, new Void[0]);
    }

    /**
     * Left empty on purpose; there is nothing to do when a scan finishes.
     */
    @Override
    public void onScanFinished() {

    }

    @Override
    public void cancelLoading() {
        LoadInitGamesTask loadInitGamesTask = this.loadTask;
        if (loadInitGamesTask != null) {
            // The listener is detached before cancelling, and the reference is cleared afterwards,
            // so a second call does nothing.
            loadInitGamesTask.listener = null;
            loadInitGamesTask.cancel(true);
            this.loadTask = null;
        }
    }

    /**
     * The listener given to each LoadInitGamesTask, built once for the life of this presenter.
     */
    public final MultiCallback callback = new MultiCallback(this, 15);

}
