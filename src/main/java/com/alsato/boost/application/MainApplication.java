/*
 * Sets up the app's process-wide services when the process starts. attachBaseContext installs
 * MultiDex and fills ThLogger's class tag map before onCreate runs. onCreate sets up Crashlytics,
 * the crash listener, the default EventBus, logging levels and analytics handlers in every process
 * that creates this application. Only in the main process does it then call initSdks, which builds
 * lifecycleHooks, runs their init and version callbacks and starts remote config, listeners,
 * monitors, timers, receivers, account sync, services, widget refreshes, Adjust and the heartbeat,
 * mostly through static fields on singletons. After initSdks returns, onCreate gives each module
 * its secondary run, and getSig separately returns the signing certificate digest.
 */
package com.alsato.boost.application;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.android.installreferrer.api.InstallReferrerClient;
import com.alsato.boost.ads.AppOpenAdManager;
import com.alsato.boost.antivirus.ui.activity.RealtimeVirusDetectedActivity;
import com.alsato.boost.antivirus.ui.presenter.AntivirusAppsPresenter;
import com.alsato.boost.antivirus.ui.presenter.AntivirusIgnoreListMainPresenter;
import com.alsato.boost.antivirus.ui.presenter.AntivirusMainPresenter;
import com.alsato.boost.applock.business.lockingscreen.AppLockingActivity;
import com.alsato.boost.applock.business.lockingscreen.FingerprintActivity;
import com.alsato.boost.applock.config.ConfigChangeController;
import com.alsato.boost.applock.service.AppLockMonitorService;
import com.alsato.boost.applock.service.CleanLockedAppDBJobIntentService;
import com.alsato.boost.applock.ui.activity.AddAppLockActivity;
import com.alsato.boost.applock.ui.activity.AppLockMainActivity;
import com.alsato.boost.applock.ui.activity.AppLockSettingsActivity;
import com.alsato.boost.applock.ui.activity.BreakInAlertListActivity;
import com.alsato.boost.applock.ui.activity.ChooseLockPatternActivity;
import com.alsato.boost.applock.ui.activity.ChooseLockPinActivity;
import com.alsato.boost.applock.ui.activity.InitAppLockActivity;
import com.alsato.boost.applock.ui.presenter.DisguiseLockPresenter;
import com.alsato.boost.applock.ui.view.PatternLockViewFixed;
import com.alsato.boost.appmanager.ui.presenter.AppManagerPresenter;
import com.alsato.boost.batterysaver.ui.activity.BatterySaverMainActivity;
import com.alsato.boost.batterysaver.ui.presenter.HibernateAppPresenter;
import com.alsato.boost.elvifen.ui.presenter.ScanElviFenPresenter;
import com.alsato.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter;
import com.alsato.boost.cpucooler.ui.presenter.CpuCoolerPresenter;
import com.alsato.boost.duplicatefiles.ui.presenter.DuplicateFilesMainPresenter;
import com.alsato.boost.emptyfolder.ui.presenter.EmptyFolderMainPresenter;
import com.alsato.boost.selmemex.ui.activity.AddGameActivity;
import com.alsato.boost.selmemex.ui.activity.RemoveGameActivity;
import com.alsato.boost.selmemex.ui.presenter.AddGamePresenter;
import com.alsato.boost.selmemex.ui.presenter.RemoveGamePresenter;
import com.alsato.boost.mireria.service.CleanPackageToNameDBJobIntentService;
import com.alsato.boost.mireria.ui.presenter.MireRiaDeveloperPresenter;
import com.alsato.boost.mireria.ui.presenter.PrepareScanJunkPresenter;
import com.alsato.boost.mireria.ui.presenter.ScanJunkPresenter;
import com.alsato.boost.main.service.AppNotificationListenerService;
import com.alsato.boost.main.service.MainService;
import com.alsato.boost.main.ui.presenter.MainPresenter;
import com.alsato.boost.main.ui.presenter.SettingsPresenter;
import com.alsato.boost.networkanalysis.ui.activity.NetworkAnalysisMainActivity;
import com.alsato.boost.networkanalysis.ui.presenter.NetworkAnalysisMainPresenter;
import com.alsato.boost.telsara.service.SyncNCConfigJobIntentService;
import com.alsato.boost.telsara.ui.activity.TelsaRaGuideActivity;
import com.alsato.boost.telsara.ui.activity.TelsaRaSettingActivity;
import com.alsato.boost.telsara.ui.presenter.TelsaRaMainPresenter;
import com.alsato.boost.telsara.ui.presenter.TelsaRaSettingPresenter;
import com.alsato.boost.phoneboost.ui.activity.PhoneBoostAddWhiteListActivity;
import com.alsato.boost.phoneboost.ui.presenter.CleanMemoryPresenter;
import com.alsato.boost.phoneboost.ui.presenter.PhoneBoostAddWhiteListPresenter;
import com.alsato.boost.phoneboost.ui.presenter.PhoneBoostWhiteListMainPresenter;
import com.alsato.boost.phoneboost.ui.presenter.ScanMemoryPresenter;
import com.alsato.boost.securebrowser.service.ClearWebBrowserHistoriesService;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserBookmarkActivity;
import com.alsato.boost.securebrowser.ui.presenter.WebBrowserBookmarkPresenter;
import com.alsato.boost.securebrowser.ui.presenter.WebBrowserPresenter;
import com.alsato.boost.securebrowser.ui.view.BrowserBottomBar;
import com.alsato.boost.alvavel.service.CleanPhotoRecycleBinJobIntentService;
import com.alsato.boost.alvavel.ui.activity.PhotoRecycleBinActivity;
import com.alsato.boost.alvavel.ui.activity.AlvaVelImageViewActivity;
import com.alsato.boost.alvavel.ui.presenter.PhotoRecycleBinPresenter;
import com.alsato.boost.alvavel.ui.presenter.AlvaVelMainPresenter;
import com.alsato.boost.toolbar.service.ToolbarService;
import com.alsato.boost.whatsappcleaner.ui.activity.FileRecycleBinActivity;
import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenDeveloperActivity;
import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenJunkMessageActivity;
import com.alsato.boost.whatsappcleaner.ui.presenter.FileRecycleBinPresenter;
import com.alsato.boost.whatsappcleaner.ui.presenter.WhatsGarriRenJunkMessagePresenter;
import com.alsato.boost.whatsappcleaner.ui.service.CleanFileRecycleBinJobIntentService;
import com.alsato.boost.widget.provider.BatteryUsageWidgetProvider;
import com.alsato.boost.widget.provider.PhoneStatusWidgetProvider;
import com.alsato.boost.widget.provider.StorageUsageWidgetProvider;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionGuideActivity;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;
import com.welvelix.common.appupdate.UpdateController;
import com.alsato.boost.selmemex.ui.activity.SelmeMexMainActivity;
import com.alsato.boost.selmemex.ui.presenter.SelmeMexMainPresenter;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import ads.admob.MultiCallback;
import analytics.Analytics;
import app.antivirus.AppInstallListener;
import app.battery.BatteryChargeMonitor;
import app.battery.BatteryInfoTask;
import app.battery.DrainRecordTask;
import app.clipboard.ClipboardMonitor;
import app.config.ConditionContext;
import app.config.InstallReferrerHelper;
import app.config.PrefsManager;
import app.config.RefreshTask;
import app.config.RemoteConfigComponent;
import app.config.RemoteConfigHelper;
import app.config.RemoteConfigInitializer;
import app.core.AdjustEventConfig;
import app.core.AppAdsManager;
import app.core.LicenseController;
import app.core.MemoryColorController;
import app.core.UserPresentMonitor;
import app.core2.AppHolder;
import app.core2.CrashReporter;
import app.core2.DeviceIdUtil;
import app.core2.HeartBeatManager;
import app.core2.HeartBeatTask;
import appinit.UpdateControllerCallback;
import app.init.InitTask;
import app.init.PermissionInitTask;
import app.init.VersionRecordTask;
import app.junk.PackageChangeListener;
import app.melmemex.MultiTaskCallback;
import app.memory.MemoryMonitor;
import app.memory.MemoryMonitorStarter;
import app.monitor.MonitorController;
import app.pkgmonitor.PackageMonitor;
import app.prefs.SettingsManager;
import app.push.PushManager;
import app.push2.AdjustLifecycleCallbacks;
import app.push2.ApplicationAwareInitializer;
import app.push2.ApplicationHolder;
import app.push2.PushBroadcastHandler;
import app.singleton.ManagerSingleton;
import app.singleton2.AppContextManager;
import app.storage2.BackupManager;
import app.telsara.PackageConfigListener;
import app.traffic.MonitorListener;
import app.traffic.TrafficMonitor;
import app.util.AppInstallUtils;
import app.util.ProcessUtils;
import app.util2.DeviceUtils;
import app.util2.ForegroundServiceStarter;
import app.zalmenia.GameInstallListener;
import tracking.AnalyticsListener;

import util.AppUtils;
import lib.booster.app.toolbar.ToolbarConfig;
import app.core2.ThLogger;
import app.core2.BaseApplication;
import app.config.InstallReferrerListener;
import lib.toolkit.cloud.config.InitParamsCallback;
import lib.toolkit.cloud.config.CloudManager;
import lib.toolkit.cloud.config.ServerConfig;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * The only instance state is lifecycleHooks, which initSdks replaces and onCreate reads after it.
 * Nearly everything else set here is a static field or singleton of another class, so whichever
 * call assigns it last decides the value for the whole process.
 */
public class MainApplication extends BaseApplication implements androidx.work.Configuration.Provider
{
    /**
     * WorkManager initialises itself on first use from this configuration (the library's own start-up
     * entry is not in this app's manifest).
     */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration()
    {
        // A default builder with no custom worker factory, executor or logging level is built, so
        // WorkManager runs with the library's defaults each time it asks for configuration.
        return new androidx.work.Configuration.Builder().build();
    }

    /**
     * The field initializer creates a logger when the class loads. onCreate replaces it once the
     * ThLogger levels are configured, and getSig and initSdks log through whichever instance the
     * field holds at that moment.
     */
    public static ThLogger logger = new ThLogger("MainApplication");

    /**
     * The order matters: Firebase comes before Crashlytics, the EventBus default comes before
     * anything registers on it, and the logger settings come before the loggers made afterwards.
     * The main-process check then limits the heavy set-up, and the secondary pass runs only after
     * initSdks has built the module list. A secondary process runs only the steps up to the
     * analytics set-up.
     */
    @Override
    public void onCreate()
    {
        // The base class start-up runs before any of the set-up below.
        super.onCreate();

        // Firebase Crashlytics
        FirebaseApp.initializeApp(this);
        // The default FirebaseApp is initialized first because FirebaseCrashlytics.getInstance
        // reads it. Crash collection is switched on in code rather than left to the manifest
        // setting.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // The CrashReporter singleton keeps one listener. The class built on the next line is
        // passed in as that listener without being described here.
        CrashReporter crashReporter = CrashReporter.getInstance();
        CrashReporter.CrashListener crashHandler = new androidx.constraintlayout.core.state.b(1);
        // The first call stores the listener. A later call finds it already set, logs an error and
        // keeps the first listener, so the handler is never swapped out.
        if (crashReporter.listener == null)
        {
            crashReporter.listener = crashHandler;
        }
        else
        {
            CrashReporter.logger.error("Avoid to call init() method multi times", null);
        }

        try
        {
            // The generated index is registered before the instance is built; a builder is only
            // read when the instance is created, so adding the index afterwards would have no
            // effect. The default bus instance may be set only once: if it already exists the
            // builder throws, and the catch below logs the failure and leaves the existing
            // instance in place.
            EventBus.builder().addIndex(new lib.booster.app.AppEventBusIndex()).installDefaultEventBus();
        }
        catch (EventBusException e)
        {
            // Start-up goes on after the failure. The default bus that already exists keeps
            // serving the later EventBus.getDefault() register calls in initSdks.
            Log.e("MainApplication", "Fail to initWhiteList EventBus", e);
        }

        // These static settings apply to every ThLogger in the process. The default tag matches
        // the tag given to the remote log builder below.
        ThLogger.defaultTag = "FancyBattery";
        ThLogger.remoteEnabled = false;
        ThLogger.strictMode = false;
        ThLogger.level = 0;
        // remoteEnabled ends up true after these assignments, so the check that follows always
        // passes and the remote log holder is set up.
        ThLogger.remoteEnabled = true;
        if (ThLogger.remoteEnabled)
        {
            // The builder is filled field by field with a level converted from 0 by
            // LogHolder.toWriterLevel and the same tag as defaultTag. It is then built and handed,
            // together with a printer, to RemoteLogHolder.init.
            app.logging.LogConfiguration.LogConfigurationBuilder logConfigBuilder = new app.logging.LogConfiguration.LogConfigurationBuilder();
            logConfigBuilder.level = app.core2.LogHolder.toWriterLevel(0);
            logConfigBuilder.tag = "FancyBattery";
            app.logging.RemoteLogHolder.init(logConfigBuilder.build(), new common.LogPrinterImpl());
        }
        // Level 1 is used when developer mode is on and level 4 otherwise; this overrides
        // minLevel = 0 set above.
        ThLogger.setLevel(AppInstallUtils.isDebugMode(this) ? 1 : 4);

        // Recreated after the ThLogger settings, replacing the instance from the field
        // initializer. All later logger calls in this class go through this one.
        logger = new ThLogger("MainApplication");

        // The first track handler is built from the application context.
        lib.toolkit.core.track.handler.RemoteConfigTrackHandler remoteConfigTrackHandler = new lib.toolkit.core.track.handler.RemoteConfigTrackHandler(this);

        // The second handler wraps the map from AdjustEventConfig.Holder. Both handlers are added
        // to one list and registered together below.
        AdjustEventConfig.AdjustEventMap remoteConfigHelper = AdjustEventConfig.Holder.instance;
        lib.toolkit.core.track.handler.EventTrackHandler remoteConfigEventTracker = new lib.toolkit.core.track.handler.EventTrackHandler(remoteConfigHelper);

        Analytics eventTracker = Analytics.getInstance();
        ArrayList<AnalyticsListener> trackHandlers = new ArrayList<>();
        trackHandlers.add(remoteConfigTrackHandler);
        trackHandlers.add(remoteConfigEventTracker);
        // The list holds exactly the two handlers added just above, so its size is 2 and this
        // error is not logged on this path.
        if (trackHandlers.size() <= 0)
        {
            Analytics.logger.error("Please add at least one TrackHandler", null);
        }
        // Assigned before the loop and the first-open check, because that check reads its
        // preferences through eventTracker.application. Without it the call would have no context
        // to use.
        eventTracker.application = this;
        // The two contains checks keep each handler from being registered twice if this setup
        // runs more than once in the same process.
        for (AnalyticsListener trackHandler : trackHandlers)
        {
            // Each handler goes into both the event list and the profile list, so it receives
            // tracked events as well as profile updates.
            if (!eventTracker.eventListeners.contains(trackHandler))
            {
                eventTracker.eventListeners.add(trackHandler);
            }
            if (!eventTracker.profileListeners.contains(trackHandler))
            {
                eventTracker.profileListeners.add(trackHandler);
            }
        }
        // The first-open event is posted only while the "has_send_first_open_event" flag in the
        // "th_easytracker" preferences is unset. The 2000 ms delay gives the handlers registered
        // above time to be in place before the event is sent.
        if (!eventTracker.application.getSharedPreferences("th_easytracker", 0).getBoolean("has_send_first_open_event", false))
        {
            // new Handler() binds to the looper of the calling thread, which is the main thread
            // inside onCreate, so the first-open task runs there after the delay.
            new Handler().postDelayed(new lib.toolkit.core.track.FirstOpenEventTask(eventTracker), 2000L);
        }

        // Only the main process runs the full initialization
        if (getPackageName().equals(ProcessUtils.getProcessName(this)))
        {
            // initSdks must run before the module loop below, because it is what creates and fills
            // the modules list. Without it, lifecycleHooks would still be null here.
            initSdks();

            // Modules receive their second run only after init and any fresh-install or upgrade
            // callbacks have already run inside initSdks.
            for (InitTask module : lifecycleHooks)
            {
                // Each module's runSecondary is called in list order: permission task, version
                // task, then the app-open ad manager.
                module.runSecondary();
            }
        }
    }

    /**
     * Runs the main-process set-up in a fixed order. Modules and version callbacks come first,
     * then remote config, the install source, package listeners, feature ids, the monitors,
     * receivers, account sync, services, widgets, Adjust and the heartbeat timer. It creates
     * Handlers, so it needs a thread with a looper; onCreate calls it on the main thread. Several
     * steps skip themselves on a repeat call: the null-instance checks, isRegistered, the
     * monitoring flags, the inited flag and the null timer check.
     */
    public final void initSdks()
    {
        // Double-checked creation of the LicenseController singleton using the application
        // context, so at most one controller is created even if two threads get here at once.
        if (LicenseController.instance == null)
        {
            synchronized (LicenseController.class)
            {
                if (LicenseController.instance == null)
                {
                    Context applicationContext = getApplicationContext();
                    LicenseController.instance = new LicenseController(applicationContext);
                }
            }
        }
        // Read back after the guarded block, so each thread gets the single shared instance no
        // matter which thread created it.
        LicenseController licenseController = LicenseController.instance;
        // The controller is registered with the default EventBus only if it is not already
        // registered, so a second call does not register it twice.
        if (!EventBus.getDefault().isRegistered(licenseController))
        {
            EventBus.getDefault().register(licenseController);
        }
        // A static field, so this application-bound holder replaces any earlier value for every
        // LicenseChecker user.
        app.license.LicenseChecker.adIdFetcher = new ApplicationContextHolder(this);

        // The resident service class is set only while the toolbar is enabled; when it is not,
        // the field is cleared to null.
        if (ToolbarConfig.isEnabled(this))
        {
            ForegroundServiceStarter.getInstance(this).residentServiceClass = ToolbarService.class;
        }
        else
        {
            ForegroundServiceStarter.getInstance(this).residentServiceClass = null;
        }

        // Called for its side effect of creating the CloudManager instance with this context. The
        // returned instance is not kept.
        CloudManager.getInstance(this);
        // initParamsCallback is a final field set while the object is constructed, so it already
        // has a value when onCreate reaches this point.
        InitParamsCallback paramsCallback = initParamsCallback;
        if (paramsCallback == null)
        {
            // Throwing here stops initSdks before the holder below is written, so InitParamsHolder
            // never receives null.
            throw new IllegalArgumentException("InitParamsCallback shouldn't be null");
        }
        // A static field, so every user of InitParamsHolder sees this callback from now on.
        lib.toolkit.core.utils.InitParamsHolder.callback = paramsCallback;

        // Written onto the ServerConfig singleton, replacing any host set earlier in this process.
        ServerConfig.getInstance(this).host = "market.vendor.example";

        // The PushManager singleton created here is the instance the token callbacks below report
        // to.
        PushManager fcmHelper = PushManager.getInstance(this);
        ApplicationHolder notificationDisplay = new ApplicationHolder(this);
        PushBroadcastHandler pushMessageHandler = new PushBroadcastHandler();
        // Config and handler are static, so the last call to this code decides which ones all
        // push messages use. Token success and failure are reported back to this PushManager
        // instance.
        PushManager.logger.debug("==> init");
        PushManager.pushConfig = notificationDisplay;
        PushManager.pushHandler = pushMessageHandler;
        // getToken runs asynchronously. MultiCallback gets the completed task and
        // MultiTaskCallback the failure, and both are built around the same fcmHelper with the
        // same second argument.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new MultiCallback(fcmHelper, 0))
                .addOnFailureListener(new MultiTaskCallback(fcmHelper, 0));

        // lifecycleHooks is created again on every call, so modules from an earlier call do not
        // get init twice. Order is the permission/data-report module, then the version/channel
        // module, and each later loop follows that same order.
        lifecycleHooks = new ArrayList<>();
        lifecycleHooks.add(new PermissionInitTask());
        lifecycleHooks.add(new VersionRecordTask());
        // Ads: mediation, policy, unit ids and SDK key for the ad manager (see AppOpenAdManager).
        lifecycleHooks.add(new AppOpenAdManager());
        // Every module is initialized in list order before the version checks below, so a module
        // is set up before its recordFreshInstall or recordLastVersion hook is called.
        for (InitTask module : lifecycleHooks)
        {
            // Each module receives this application as its context.
            module.initWithApplication(this);
        }

        // App update
        // The update controller reports itself not initialized until its listener is set.
        UpdateController.getInstance().listener = new UpdateControllerCallback(this);
        // The build's version code, checked against the "version_code" value stored in the "main"
        // preferences to choose between fresh-install and upgrade handling.
        final int versionCode = 40812;

        // This handle is used only for the fresh-install check. The else branch and the condition
        // context below open the same "main" file again.
        final SharedPreferences sp = getSharedPreferences("main", MODE_PRIVATE);
        // A missing value reads as 0, and 0 or any negative value counts as a fresh install. For
        // example, nothing stored gives 0, so freshInstall is true; a stored 40800 gives false,
        // and the upgrade branch then compares it with 40812.
        boolean freshInstall = (sp == null ? 0 : sp.getInt("version_code", 0)) <= 0;
        if (freshInstall)
        {
            // Logged once per start on which no positive version code is stored yet.
            logger.debug("Fresh install");
            for (InitTask module : lifecycleHooks)
            {
                // Each module records the fresh install in list order, before the version code is
                // written.
                module.recordFreshInstall(this);
            }
            // On a fresh install, the current version code is stored only after every module has
            // handled recordFreshInstall.
            lib.booster.app.common.ConfigHost.setVersionCode(this, versionCode);
        }
        else
        {
            // Reads the stored code again from the same "main" file for the upgrade comparison.
            SharedPreferences prevSp = getSharedPreferences("main", MODE_PRIVATE);
            // A missing value reads as 0. That case cannot reach this branch, because 0 was
            // treated as a fresh install above.
            int prevVersionCode = prevSp == null ? 0 : prevSp.getInt("version_code", 0);
            // recordLastVersion runs only when the stored version is lower. For example, stored
            // 40800 with current 40812 calls recordLastVersion(40800). An equal or higher stored
            // version skips the callbacks.
            if (versionCode > prevVersionCode)
            {
                for (InitTask module : lifecycleHooks)
                {
                    // Each module gets the earlier version code, in list order, before the
                    // version-id check and remote config set-up below.
                    module.recordLastVersion(this, prevVersionCode);
                }
            }
        }

        // Remote Config
        logger.debug("Init Remote Config");
        // With checkVersionId set, the ready callback below fires right away only when the
        // "com_VersionId" value comes from a fetch; otherwise it waits for a fetch to finish.
        RemoteConfigHelper.checkVersionId = true;
        // Facts of this install that remote config conditions are matched against: region, the
        // version and time of the fresh install, the first-open channel and a random number that
        // is drawn once (0 to 99) and then kept, so percentage splits stay stable for this user.
        SharedPreferences mainPrefs = getSharedPreferences("main", MODE_PRIVATE);
        // Holds the facts of this install that remote config conditions are matched against; it is
        // filled field by field below.
        ConditionContext conditionContext = new ConditionContext();
        // Region of this device as reported by DeviceUtils.
        conditionContext.region = DeviceUtils.getRegion(this);
        // A missing value reads as 0.
        conditionContext.freshInstallVersionCode = mainPrefs == null ? 0 : mainPrefs.getInt("fresh_install_version_code", 0);
        // Taken from AppInstallUtils rather than from the "main" preferences.
        conditionContext.freshInstallTime = AppInstallUtils.getFirstInstallTime(this);
        // Null when no "promotion_source" has ever been stored.
        conditionContext.firstOpenChannel = mainPrefs == null ? null : mainPrefs.getString("promotion_source", null);
        SharedPreferences remoteConfigPrefs = getSharedPreferences("app_remote_config", MODE_PRIVATE);
        // The -1 default means nothing has been stored yet, because nextInt(100) only returns 0 to
        // 99.
        int randomNumber = remoteConfigPrefs.getInt("random_number", -1);
        // Only a negative value triggers a draw, so a stored 0 counts as already drawn. For
        // example, a first start reads -1, draws 37 and saves it with apply(); every later start
        // reads 37 and skips the draw.
        if (randomNumber < 0)
        {
            randomNumber = new Random().nextInt(100);
            remoteConfigPrefs.edit().putInt("random_number", randomNumber).apply();
        }
        conditionContext.randomNumber = randomNumber;
        // The listener chain is a RemoteConfigInitializer wrapping a RemoteConfigComponent, built
        // from the PrefsManager singleton, the condition facts and an application-bound
        // initializer. It must be in place before the ready check below calls onInit on it.
        RemoteConfigHelper.callback = new RemoteConfigInitializer(new RemoteConfigComponent(PrefsManager.getInstance(), conditionContext, new ApplicationAwareInitializer(this)));
        // The assignment inside the condition stores the instance in
        // RemoteConfigHelper.remoteConfig, which every later remote config call in this method
        // goes through.
        if ((RemoteConfigHelper.remoteConfig = FirebaseRemoteConfig.getInstance()) != null)
        {
            // Settings are applied asynchronously. The task returned here is not kept.
            FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            // The same pair (1 s minimum fetch interval, 10 s fetch timeout) is used both times
            // settings are built.
            settingsBuilder.setMinimumFetchIntervalInSeconds(1L);
            settingsBuilder.setFetchTimeoutInSeconds(10L);
            FirebaseRemoteConfigSettings settings = settingsBuilder.build();
            RemoteConfigHelper.remoteConfig.setConfigSettingsAsync(settings);
        }
        // A second settings object with the same values is built and applied. Only its task is
        // kept, so it is the one whenAllComplete waits for.
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        settingsBuilder.setMinimumFetchIntervalInSeconds(1L);
        settingsBuilder.setFetchTimeoutInSeconds(10L);
        FirebaseRemoteConfigSettings settings = settingsBuilder.build();
        // Uses remoteConfig without its own null check; the guarded block above only covers the
        // first settings call.
        Task settingsTask = RemoteConfigHelper.remoteConfig.setConfigSettingsAsync(settings);
        // Reads R.xml.firebase_remote_config_default (each <entry> holds a <key> and a <value>)
        // into the in-app defaults.
        Task defaultsTask = RemoteConfigHelper.remoteConfig.setDefaultsAsync(R.xml.firebase_remote_config_default);
        // elapsedRealtime counts from boot and is not changed when the wall clock is adjusted, so
        // it can serve as the start time handed to the listener.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // whenAllComplete finishes once both tasks finish, whether they succeed or fail, and then
        // the listener runs with the start time.
        Tasks.whenAllComplete(settingsTask, defaultsTask).addOnCompleteListener(new lib.toolkit.core.remoteconfig.FetchCompleteListener(elapsedRealtime));
        // Marked ready before the version-id check and the fetch below, while the two tasks above
        // may still be running.
        RemoteConfigHelper.ready = true;
        // For example, with checkVersionId true and "com_VersionId" last activated from a fetch,
        // the source is VALUE_SOURCE_REMOTE and onInit runs now. With only the XML default or the
        // static default, the source differs and onInit is skipped here.
        if (!RemoteConfigHelper.checkVersionId || RemoteConfigHelper.remoteConfig.getValue("com_VersionId").getSource() == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE)
        {
            // The callback read here is the RemoteConfigInitializer stored above, so the cast
            // cannot fail on this path.
            RemoteConfigHelper.Listener configCallback = RemoteConfigHelper.callback;
            if (configCallback != null)
            {
                ((RemoteConfigInitializer) configCallback).onInit();
                // onReadyCalled is set only when a callback was actually run.
                RemoteConfigHelper.onReadyCalled = true;
            }
        }
        // Started after the ready flag and the optional onInit, so a fetch that completes sees the
        // callback already set.
        RemoteConfigHelper.fetchConfig();
        // Refresh remote config every 3 hours
        new Timer().scheduleAtFixedRate(new RefreshTask(), 10800000L, 10800000L);

        // Record Install Source
        Application application = AppHolder.application;
        // The install-source messages go through the helper's own logger.
        ThLogger installLogger = InstallReferrerHelper.logger;
        installLogger.debug("RecordInstallSource");
        // The install referrer is queried only while the stored source is still "unknown", so
        // after it has been recorded once the client is never opened again. The source is read
        // from the store InstallReferrerListener writes it to.
        if (!"unknown".equals(AppInstallUtils.prefs.getString(application, "install_source", "unknown")))
        {
            // Logs the stored value a second time by reading the same key again.
            installLogger.debug("Already record install source. Value: " + AppInstallUtils.prefs.getString(application, "install_source", "unknown"));
        }
        else
        {
            // Built against the application held by AppHolder, not against this method's context.
            InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(application).build();
            // startConnection is asynchronous. The listener receives both the application and the
            // client, so it can use the client once the connection comes up.
            referrerClient.startConnection(new InstallReferrerListener(application, referrerClient));
        }

        // Pending event listeners: the features that react to other apps being installed,
        // updated or removed (PackageChangeReceiver below hands the broadcasts to PackageMonitor).
        PackageMonitor pendingEventsCenter = PackageMonitor.getInstance();
        // Four listeners are added to the shared listeners list of the PackageMonitor singleton
        // with plain add calls.
        pendingEventsCenter.listeners.add(new AppInstallListener());
        pendingEventsCenter.listeners.add(new PackageChangeListener());
        pendingEventsCenter.listeners.add(new PackageConfigListener());
        pendingEventsCenter.listeners.add(new GameInstallListener());

        // Double-checked creation, as for LicenseController, so at most one NewFeatureManager
        // exists even when two threads get here together.
        if (lib.toolkit.core.newfeature.NewFeatureManager.instance == null)
        {
            synchronized (lib.toolkit.core.newfeature.NewFeatureManager.class)
            {
                if (lib.toolkit.core.newfeature.NewFeatureManager.instance == null)
                {
                    lib.toolkit.core.newfeature.NewFeatureManager.instance = new lib.toolkit.core.newfeature.NewFeatureManager();
                }
            }
        }
        // Read back after the guarded block, so this is the single shared manager.
        lib.toolkit.core.newfeature.NewFeatureManager greenNewManager = lib.toolkit.core.newfeature.NewFeatureManager.instance;
        lib.booster.app.common.FeatureConfig.Provider featureProvider = new lib.booster.app.common.FeatureConfig.Provider(this);
        // The ids of the features this app declares; only those that the store also knows are kept
        // below.
        int[] featureIds = lib.booster.app.common.FeatureConfig.FEATURE_IDS;
        lib.toolkit.core.newfeature.NewFeatureController featureController = greenNewManager.controller;
        // Only the first call sets the provider. A second call leaves the first provider in place
        // and reports an IllegalStateException through CrashReporter instead of throwing.
        if (featureController.provider != null)
        {
            CrashReporter.getInstance().reportException(new IllegalStateException("Avoid call init multiple times!"));
        }
        else
        {
            featureController.provider = featureProvider;
        }
        // Each int from FEATURE_IDS is boxed into a list, in array order.
        ArrayList<Integer> requestedIds = new ArrayList<>();
        for (int featureId : featureIds)
        {
            requestedIds.add(Integer.valueOf(featureId));
        }
        // The store comes from a static getter on NewFeatureController, not from
        // featureController.
        lib.toolkit.core.newfeature.NewFeatureStore featureStore = lib.toolkit.core.newfeature.NewFeatureController.getStore();
        ArrayList<Integer> knownIds = new ArrayList<>();
        Set<Integer> storedIds = featureStore.getFeatureIds();
        // With an empty id array the loop is skipped and knownIds stays empty.
        if (requestedIds.size() > 0)
        {
            for (Integer requestedId : requestedIds)
            {
                int idValue = requestedId;
                // idValue is boxed back to an Integer for the set lookup. For example, requested
                // ids [1, 2, 3] and stored ids {2, 3, 5} give knownIds [2, 3], in FEATURE_IDS
                // order.
                if (storedIds.contains(idValue))
                {
                    knownIds.add(Integer.valueOf(idValue));
                }
            }
        }
        // A raw list that receives one stored feature per known id, in the order of knownIds.
        ArrayList features = new ArrayList<>();
        for (Integer knownId : knownIds)
        {
            // Each known id is looked up in the same store that supplied the id set.
            features.add(featureStore.getFeature(knownId.intValue()));
        }

        // Memory monitor
        MemoryMonitor memoryMonitor = MemoryMonitor.getInstance(this);
        // The monitoring flag is set before the thread starts, so a second call finds it true and
        // does not start another thread or add another listener.
        if (!memoryMonitor.monitoring)
        {
            memoryMonitor.monitoring = true;
            // The start time is stored on the monitor and also handed to the thread as its
            // starting point.
            memoryMonitor.lastCheckTime = SystemClock.elapsedRealtime();
            MemoryMonitor.LOG.debug("startMonitorMemory");
            long memoryStartTime = memoryMonitor.lastCheckTime;
            // The thread is an inner class of this monitor instance, so it works on the monitor's
            // own fields.
            memoryMonitor.new MonitorThread(memoryStartTime).start();
            // The MonitorController is looked up for the monitor's own context. The listener is
            // added without a duplicate check, which the flag above makes up for.
            MonitorController memoryEventCenter = MonitorController.getInstance(memoryMonitor.context);
            MemoryMonitorStarter memoryListener = new MemoryMonitorStarter(memoryMonitor);
            memoryEventCenter.listeners.add(memoryListener);
            // The tree has no separate memory-check task or check-interval setting: the monitor
            // thread started above already posts a reading every three seconds.
        }

        // start reflecting memory usage in the theme colour
        MemoryColorController memoryColorController = MemoryColorController.getInstance(this);
        // Registers the controller with the default EventBus only if it is not already
        // registered.
        if (!EventBus.getDefault().isRegistered(memoryColorController))
        {
            // Registered with the default bus set up in onCreate.
            EventBus.getDefault().register(memoryColorController);
        }

        // start cpu monitor
        lib.booster.app.cpu.monitor.CpuMonitor cpuMonitor = lib.booster.app.cpu.monitor.CpuMonitor.getInstance(this);
        // The same guarded pattern as the memory monitor: set the flag, record the start time,
        // start the inner thread, then add a usage listener to the controller for the monitor's
        // context.
        if (!cpuMonitor.monitoring)
        {
            cpuMonitor.monitoring = true;
            cpuMonitor.startTime = SystemClock.elapsedRealtime();
            lib.booster.app.cpu.monitor.CpuMonitor.logger.debug("startMonitorCpu");
            long cpuStartTime = cpuMonitor.startTime;
            // The inner thread receives the start time recorded just above.
            cpuMonitor.new MonitorThread(cpuStartTime).start();
            MonitorController cpuEventCenter = MonitorController.getInstance(cpuMonitor.context);
            lib.booster.app.cpu.monitor.CpuUsageListener cpuListener = new lib.booster.app.cpu.monitor.CpuUsageListener(cpuMonitor);
            cpuEventCenter.listeners.add(cpuListener);
        }

        // start network monitor
        TrafficMonitor networkMonitor = ManagerSingleton.getInstance(this).manager;
        if (!networkMonitor.enabled)
        {
            networkMonitor.enabled = true;
            // TrafficStats totals count bytes since boot and read as TrafficStats.UNSUPPORTED (-1)
            // on devices that do not support them. Both totals are stored next to the start time
            // as the starting point.
            networkMonitor.lastRxBytes = TrafficStats.getTotalRxBytes();
            networkMonitor.lastTxBytes = TrafficStats.getTotalTxBytes();
            networkMonitor.monitorStartTime = SystemClock.elapsedRealtime();
            TrafficMonitor.LOG.debug("startMonitorNetwork");
            long networkStartTime = networkMonitor.monitorStartTime;
            // As with the other monitors, the thread starts only after the baseline fields are
            // set, so it never reads them unset.
            networkMonitor.new MonitorThread(networkStartTime).start();
            MonitorController networkEventCenter = MonitorController.getInstance(networkMonitor.appContext);
            MonitorListener networkListener = new MonitorListener(networkMonitor);
            // The listener is added to the controller for the monitor's appContext, inside the
            // enabled guard, so it is added once per process.
            networkEventCenter.listeners.add(networkListener);
        }

        // The junk cleaner's package monitoring (PackageChangeListener on PackageMonitor) is
        // registered above.

        // Start monitor battery charging
        BatteryChargeMonitor batteryMonitor = BatteryChargeMonitor.getInstance(this);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registerReceiver returns the current
        // battery intent right away. Passing it to onBatteryChanged fills in the state before any
        // new broadcast arrives, and the receiver keeps getting later changes.
        batteryMonitor.onBatteryChanged(batteryMonitor.context.registerReceiver(batteryMonitor.new BatteryReceiver(), new IntentFilter("android.intent.action.BATTERY_CHANGED")));
        // The info task starts at once and the drain-record task after 100 ms, and both then
        // repeat every 60000 ms (one minute) on their own Timer threads.
        Timer statusTimer = batteryMonitor.mBatteryInfoTimer;
        // An existing info timer is cancelled before it is replaced, so repeated calls do not
        // leave two info tasks running. The drain-record timer below is replaced without a cancel.
        if (statusTimer != null)
        {
            // Cancelling stops the old timer's thread along with its pending runs.
            statusTimer.cancel();
        }
        (batteryMonitor.mBatteryInfoTimer = new Timer()).scheduleAtFixedRate(new BatteryInfoTask(batteryMonitor), 0L, 60000L);
        (batteryMonitor.mDrainRecordTimer = new Timer()).scheduleAtFixedRate(new DrainRecordTask(batteryMonitor), 100L, 60000L);

        // Start monitor user present action
        if (UserPresentMonitor.instance == null)
        {
            // Double-checked creation of the UserPresentMonitor singleton.
            synchronized (UserPresentMonitor.class)
            {
                if (UserPresentMonitor.instance == null)
                {
                    UserPresentMonitor.instance = new UserPresentMonitor(this);
                }
            }
        }
        // Read back after the guarded block, so this is the shared instance.
        UserPresentMonitor userPresentMonitor = UserPresentMonitor.instance;
        UserPresentMonitor.log.debug("==> init UserPresentMonitor");
        IntentFilter userPresentFilter = new IntentFilter();
        userPresentFilter.addAction("android.intent.action.USER_PRESENT");
        // ACTION_USER_PRESENT is broadcast once the user gets past the keyguard. The receiver is
        // registered on the monitor's appContext, not on this application.
        userPresentMonitor.appContext.registerReceiver(userPresentMonitor.new UserPresentReceiver(), userPresentFilter);

        AppContextManager toolbarController = AppContextManager.getInstance(this);
        // Posted to the main looper to run 4000 ms later, after the rest of start-up has returned.
        new Handler().postDelayed(new lib.booster.app.toolbar.ToolbarInitTask(toolbarController), 4000L);

        applock.AppLockManager appLockManager = applock.AppLockManager.getInstance(this);
        // The check uses the lock manager's appContext, and the monitor service starts only when
        // app lock is enabled there.
        if (com.alsato.boost.applock.config.AppLockConfig.isEnabled(appLockManager.appContext))
        {
            appLockManager.startMonitorService();
        }

        ClipboardMonitor clipboardMonitorManager = ClipboardMonitor.getInstance(this);
        // Monitoring starts only when the clipboard monitor reports itself enabled.
        if (clipboardMonitorManager.isMonitorEnabled())
        {
            clipboardMonitorManager.startMonitoring();
        }

        // Double-checked creation of the BackupManager singleton. The instance is not used any
        // further in this method.
        if (BackupManager.instance == null)
        {
            synchronized (BackupManager.class)
            {
                if (BackupManager.instance == null)
                {
                    BackupManager.instance = new BackupManager(this);
                }
            }
        }

        // Sync account
        if (!lib.booster.app.sync.SyncAccountHelper.inited)
        {
            // The account type, account name and provider authority all come from string
            // resources.
            AccountManager accountManager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
            String accountType = getString(R.string.js_sync_account_type);
            String accountName = getString(R.string.js_sync_account_name);
            String providerAuthority = getString(R.string.js_sync_provider_authority);
            Account account = new Account(accountName, accountType);
            ThLogger syncLogger = lib.booster.app.sync.SyncAccountHelper.logger;
            syncLogger.error("Inited. Account Type: " + accountType + ", account name: " + accountName + ", Provider Authority: " + providerAuthority, null);

            // If either resource still holds its "[package_name]" template text, the
            // IllegalStateException ends initSdks, and nothing after this point runs.
            if (accountType.equals("[package_name].js.sync.account.type") || providerAuthority.equals("[package_name].js.sync.provider.authority"))
            {
                throw new IllegalStateException("The string jellyfish_sync_account_type and jellyfish_sync_provider_authority must be set. See strings_config_no_l10n.xml in the Jellyfish Lib.");
            }

            try
            {
                // An account of this type is added and set up for sync only when none exists yet;
                // otherwise the existing account is left as it is.
                if (accountManager.getAccountsByType(accountType).length <= 0)
                {
                    accountManager.addAccountExplicitly(account, null, Bundle.EMPTY);
                    syncLogger.error("Provider Authority: " + providerAuthority, null);

                    // Marks the authority syncable for the account, turns on its automatic sync,
                    // and turns on the global automatic-sync switch.
                    ContentResolver.setIsSyncable(account, providerAuthority, 1);
                    ContentResolver.setSyncAutomatically(account, providerAuthority, true);
                    ContentResolver.setMasterSyncAutomatically(true);
                }

                // The same empty extras bundle is used for both calls, so the old periodic sync
                // for these extras is removed before the new one is added and only one stays. The
                // period passed to addPeriodicSync is in seconds.
                Bundle bundle = Bundle.EMPTY;
                ContentResolver.removePeriodicSync(account, providerAuthority, bundle);
                ContentResolver.addPeriodicSync(account, providerAuthority, bundle, 9L);

                // A sync is requested through the helper after the periodic entry is in place.
                lib.booster.app.sync.SyncAccountHelper.requestSync(this);
            }
            catch (SecurityException e)
            {
                // A SecurityException from the account or sync calls is logged with its message.
                // The screen-off receiver and the inited flag below are still set up.
                lib.booster.app.sync.SyncAccountHelper.logger.error(e.getMessage(), null);
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            lib.booster.app.sync.SyncAccountHelper.ScreenOffReceiver screenOffReceiver = new lib.booster.app.sync.SyncAccountHelper.ScreenOffReceiver();
            // ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, which is why
            // this receiver is registered here. The priority is the highest possible value.
            filter.setPriority(Integer.MAX_VALUE);
            registerReceiver(screenOffReceiver, filter);

            // Set last, so the whole block runs at most once per process.
            lib.booster.app.sync.SyncAccountHelper.inited = true;
        }

        // MainService is started only on Android N (API 24) and below, and only when both the
        // toolbar and notification access are off.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N && !ToolbarConfig.isEnabled(AppContextManager.getInstance(this).appContext) && !AppAdsManager.isNotificationAccessEnabled(this))
        {
            // MainService is started through the shared ForegroundServiceStarter. The false flag
            // and the callback object are passed as given.
            Intent intent = new Intent(this, MainService.class);
            ForegroundServiceStarter.getInstance(this).startServiceInternal(intent, false, new androidx.constraintlayout.core.state.c_2(10));
        }

        // Checked separately from the MainService condition, so this runs on any API level once
        // notification access is enabled.
        if (AppAdsManager.isNotificationAccessEnabled(this))
        {
            SettingsManager telsaRaController = SettingsManager.getInstance(this);
            // Config sync is queued only when cleaning is enabled in the SettingsManager store.
            if (telsaRaController.mStore.isCleaningEnabled())
            {
                // JobIntentService requires every piece of work queued for one service class to
                // use the same job id, so this id has to match any other enqueueWork call for
                // SyncNCConfigJobIntentService.
                androidx.core.app.JobIntentService.enqueueWork(this, SyncNCConfigJobIntentService.class, 180906, new Intent(this, SyncNCConfigJobIntentService.class));
            }
        }

        // 监听 App 安装和卸载
        {
            // Package broadcasts carry a "package:" data URI, so the filter needs the data scheme
            // or it matches nothing. Registering at runtime also lets the receiver get these
            // broadcasts on Android versions that no longer deliver them to manifest receivers.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addDataScheme("package");
            // The receiver is registered on this application for its whole lifetime and is not
            // unregistered here.
            registerReceiver(new lib.booster.app.common.event.PackageChangeReceiver(), filter);
        }

        // 更新 Widget 显示的数据
        {
            // update battery widget data
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // getAppWidgetIds returns an empty array when none of this provider's widgets are
            // placed, in which case the loop is skipped.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, BatteryUsageWidgetProvider.class));
            if (appWidgetIds.length > 0)
            {
                for (int widgetId : appWidgetIds)
                {
                    // Each placed battery widget is refreshed directly through the provider's
                    // static method, without a broadcast.
                    BatteryUsageWidgetProvider.updateWidget(this, appWidgetManager, widgetId);
                }
            }

            // update phone status widget data
            appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, PhoneStatusWidgetProvider.class));
            if (appWidgetIds.length > 0)
            {
                for (int widgetId : appWidgetIds)
                {
                    PhoneStatusWidgetProvider.updateWidget(this, appWidgetManager, widgetId);
                }
            }

            // update storage usage widget data
            appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, StorageUsageWidgetProvider.class));
            if (appWidgetIds.length > 0)
            {
                for (int widgetId : appWidgetIds)
                {
                    StorageUsageWidgetProvider.updateWidget(this, appWidgetManager, widgetId);
                }
            }
        }

        // The config uses the production environment.
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        // DEBUG logging in developer mode and WARN otherwise, matching the ThLogger level chosen
        // in onCreate.
        config.setLogLevel(AppInstallUtils.isDebugMode(this) ?
                LogLevel.DEBUG :
                LogLevel.WARN);
        // The device id is added as the "dcid" session callback parameter before Adjust.onCreate,
        // so it is in place when the SDK starts.
        String deviceId = DeviceIdUtil.getDeviceId(this);
        Adjust.addSessionCallbackParameter("dcid", deviceId);
        Adjust.onCreate(config);
        // These activity callbacks are registered for the application's whole lifetime.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        // Runs every 4 hours
        HeartBeatManager periodicReporter = HeartBeatManager.getInstance();
        // The timer is created only once per process. The task runs now and then every 14400000 ms
        // (4 h), with count starting at 0.
        if (periodicReporter.timer == null)
        {
            periodicReporter.count = 0;
            (periodicReporter.timer = new Timer()).scheduleAtFixedRate(new HeartBeatTask(periodicReporter), 0L, 14400000L);
        }
    }

    /**
     * The anonymous class overrides nothing. Being a final field initializer, it runs during
     * construction, so initSdks always finds a value here.
     */
    public final InitParamsCallback initParamsCallback = new InitParamsCallback()
    {

    };

    /**
     * attachBaseContext runs before onCreate, so the class tag map is filled before any start-up
     * code in onCreate.
     */
    @Override
    public void attachBaseContext(Context context)
    {
        super.attachBaseContext(context);
        // MultiDex.install needs the base context attached by super.attachBaseContext, which is
        // why it comes second.
        MultiDex.install(this);

        // Called after MultiDex.install, because the class literals below may refer to classes
        // kept in secondary dex files.
        initWhiteList();
    }

    // Encoded log tags keyed by class
    private void initWhiteList()
    {
        // classTags is a shared static map keyed by Class. put replaces any earlier value for a
        // key, so running this again rewrites the same entries.
        Map classTags = ThLogger.classTags;
        // Each class is mapped to a fixed encoded tag string, stored exactly as written.
        classTags.put(app.util.NetworkTypeHelper.class, "341B1D0D31002313060317");
        classTags.put(util.BitmapUtils.class, "37060103");
        classTags.put(app.util2.FileUtils.class, "210603010A131F0B1C");
        classTags.put(CrashReporter.class, "3307060A342404061C070826131F041C");
        classTags.put(com.welvelix.common.AppStateController.class, "33071D013E0326080003303E141D142A17013C1202081D");
        classTags.put(lib.toolkit.core.newfeature.ui.NewFeatureListFragment.class, "3106190B0F02040A061C17360818321B0608");
        classTags.put(lib.toolkit.core.newfeature.ui.NewFeatureDialogFragment.class, "2A061A0D0F02040A061C17360818321B0608");
        // Entries split over two lines are the same kind as the rest; only the length of the
        // string differs.
        classTags.put(RuntimePermissionRequestActivity.class,
                "351A0110360A13370A1D093614050E0001363A1603021C1B253C131F11061B1D");
        classTags.put(RuntimePermissionGuideActivity.class, "351A0110360A13370A1D093614050E0001232A0E12022E0C1036111F1316");
        classTags.put(permission.PermissionRequester.class, "351A0110360A13370A1D093614050E00012C3A0B06021D");
        classTags.put(ralvorio.ScanClient.class, "260B1C");
        classTags.put(ralvorio.ApiKeyUtil.class, "2A5F2E9EA6AD34891F6134078490");
        classTags.put(ralvorio.CloudScanner.class, "260B020B3D26122A0A0B0D3E131F0801");
        classTags.put(adrevenue.AroAdImpressionSender.class, "2E233D200D0206081D1B012D");
        classTags.put(adrevenue.Taichi3EventSender.class, "330E0607370E42230A030138060202");
        classTags.put(adrevenue.Taichi4EventSender.class, "330E0607370E45230A030138060202");
        classTags.put(adrevenue.Taichi5EventSender.class, "330E0607370E43230A030138060202");
        classTags.put(adrevenue.AdImpressionDispatcher.class, "263D2021290218132B0A083A0017130A");
        classTags.put(app.pkgmonitor.PackageMonitor.class, "261F1F203606041E2C000A2B15190B030A16");
        classTags.put(AppAdsManager.class, "261F1F253B35130A001B011C08180106082C3A0B06021D");
        classTags.put(AppOpenAdManager.class, "261F1F2B2F0218260B2205310611021D");
        classTags.put(ScanElviFenPresenter.class, "340C0E0A1D0E11210603012C3704021C0A0A2B0204");
        classTags.put(app.elvifen.scan.DeleteElviFenTask.class, "25060822360B13142C000A2B15190B030A16");
        classTags.put(app.elvifen.scan.ScanElviFenTask.class, "350A020B2902340E08290D330205261C160A3C33171404");
        classTags.put(bigfilesfinder.ElviFenScanner.class, "210601001D0E11210603012C26051E010C303E141D");
        classTags.put(AppManagerPresenter.class, "261F1F293E0917000A1D342D020502011B012D");
        classTags.put(app.backup.ui.MenuClickListener.class, "261F1F293E0917000A1D252F173A0E1C1B222D06110A0A0110");
        classTags.put(app.storage2.SizeCache.class, "261F1F372B080406080A37361D13240E0C0C3A");
        classTags.put(app.storage2.InstalledAppScanner.class, "261F1F17160910082C000A2B15190B030A16");
        classTags.put(app.lantevik.task.LoadAppsTask.class, "250E0C0F2A1737171F2E143426051E010C303E141D");
        classTags.put(appmanager.AppListFragment.class, "261F04263E041D121F2C0B311304080303012D");
        classTags.put(com.alsato.boost.applock.ui.activity.ConfirmLockPinActivity.class, "2400010236151B2B000C0F1E04020E19061026");
        classTags.put(com.alsato.boost.applock.ui.presenter.AppLockAppListPresenter.class, "261F1F2830041D340A0C112D0234061C0A253C131F11061B1D");
        classTags.put(ChooseLockPinActivity.class, "2407000B2C023A080C0434360937041B061236130F");
        classTags.put(AddAppLockActivity.class, "260B0B252F173A080C04253C131F11061B1D");
        classTags.put(AppLockSettingsActivity.class, "261F1F2830041D340A1B10360911142E0C1036111F1316");
        classTags.put(BreakInAlertListActivity.class, "251D0A05342E1826030A162B2B1F141B2E072B0E000E1B16");
        classTags.put(InitAppLockActivity.class, "2E0106101E17062B000C0F1E04020E19061026");
        classTags.put(ChooseLockPatternActivity.class, "2407000B2C023A080C04343E1302021D01253C131F11061B1D");
        classTags.put(AppLockMainActivity.class, "261F1F2830041D2A0E060A1E04020E19061026");
        classTags.put(DisguiseLockPresenter.class, "23061C032A0E0502230007343704021C0A0A2B0204");
        classTags.put(app.applock.adapter.ListItemAdapter.class, "261F1F2830041D261F1F2D2B021B142E0B052F131315");
        classTags.put(app.applock.adapter.SectionAdapter.class, "261F1F2830041D2E1B0A092C2612061F1B012D");
        classTags.put(app.applock.adapter.BreakInAlertAdapter.class, "251D0A05342E1826030A162B22120E1B230D2C1337030E1F103A15");
        classTags.put(applock.ui.AppLockAppListFragment.class, "261F1F2830041D261F1F28361402211D0E0332021813");
        classTags.put(applock.ui.helper.PinPadClickListener.class, "2B000C0F36091131060A13");
        classTags.put(PatternLockViewFixed.class, "370E1B103A15182B000C0F090E131029061C3A03");
        classTags.put(ConfigChangeController.class, "240001023600350F0E01033A2419091B1D0B330B1315");
        classTags.put(AppLockingActivity.class, "261F1F2830041D0E0108253C131F11061B1D");
        classTags.put(com.alsato.boost.applock.business.lockingscreen.LockingScreenManager.class, "2B0E1A0A3C0F3A080C040D31003508011B16300B1A021D");
        classTags.put(fingerprint.FingerprintAuthenticator.class, "210300052B301F090B00131308150C0601030C0404020A01");
        classTags.put(FingerprintActivity.class, "210601033A1506150601101E04020E19061026");
        classTags.put(com.alsato.boost.applock.ui.view.LockingView.class, "260C1B0D290E021E230007340E18003C0C163A0218");
        classTags.put(applock.HashUtils.class, "37070010302F130B1F");
        classTags.put(applock.storage.LockedAppMigration.class, "37DF2578211294881FE87E05ED3414A313");
        classTags.put(com.alsato.boost.applock.ui.activity.AppLockResetPasswordActivity.class, "37BABED718204127D4D81133B18BCD0AB7");
        classTags.put(applock.RecommendedAppManager.class, "341A08033A14023300230B3C0C3508011B16300B1A021D");
        classTags.put(app.applock.AppLockHelper.class, "261F1F2830041D240001102D081A0B0A1D");
        classTags.put(applock.BreakInReporter.class, "251D0A05342E1826030A162B143508011B16300B1A021D");
        classTags.put(app.lock.settings.AppLockPrefs.class, "3703A2E6AEC2CE2DC437675A7D");
        classTags.put(applock.storage.LockStorage.class, "2B000C0F3A0337171F");
        classTags.put(applock.storage.AppLockDatabase.class, "261F1F");
        classTags.put(app.lock.AppLockStore.class, "2B000C0F3A0337171F1C203E08");
        classTags.put(applock.AppLockManager.class, "261F1F2830041D2A0E0105380204");
        classTags.put(CleanLockedAppDBJobIntentService.class,
                "24030A05312B1904040A001E1706232D250B3D2E18130A01100C020411060C01");
        classTags.put(AppLockMonitorService.class, "261F1F2830041D2A00010D2B0804340A1D12360413");
        classTags.put(app.usage3.AppUsageMonitor.class, "261F1F2830041D3707000A3A24170B033D013C021F110A1D");
        classTags.put(app.lock.AppLockMonitor.class, "261F1F2830041D2201080D3102");
        classTags.put(app.usage3.AppUsageController.class, "261F1F2930091F13001D2F3A15180203");
        classTags.put(CpuCoolerPresenter.class, "241F1A2730081A021D3F163A1413091B0A16");
        classTags.put(lib.booster.app.cpu.monitor.CpuMonitor.class, "241F1A2730081A021D2C0B311304080303012D");
        classTags.put(ClipboardManagerPresenter.class, "240306143D0817150B2205310611021D3F163A1413091B0A16");
        classTags.put(ClipboardMonitor.class, "240306143D0817150B2205310611021D2C0B311304080303012D");
        classTags.put(FileRecycleBinActivity.class, "210603010D02151E0C03011D0E18260C1B0D290E021E");
        classTags.put(WhatsGarriRenDeveloperActivity.class,
                "30070E102C2606172C03013E0913152B0A123A0B19170A1D253C131F11061B1D");
        classTags.put(WhatsGarriRenJunkMessageActivity.class,
                "30070E102C2606172C03013E091315251A0A342A13141C0E033A26151306190D2B1E");
        classTags.put(FileRecycleBinPresenter.class, "210603010D02151E0C03011D0E18371D0A173A0902021D");
        classTags.put(WhatsGarriRenJunkMessagePresenter.class,
                "30070E102C2606172C03013E091315251A0A342A13141C0E033A3704021C0A0A2B0204");
        classTags.put(app.recyclebin.adapter.JunkMessageAdapter.class, "30070E102C2606172602053802200E0B0A0B1E0317171B0A16");
        classTags.put(app.recyclebin.adapter.JunkFileAdapter.class, "30070E102C260617220A172C0611022E0B052F131315");
        classTags.put(CleanFileRecycleBinJobIntentService.class,
                "24030A0531351304160C083A251F092906083A2D19052601103A0902340A1D12360413");
        classTags.put(whatsappclean.FileRecycler.class, "210603010D02151E0C03011D0E18240001102D081A0B0A1D");
        classTags.put(whatsappclean.FileGroupManager.class, "30070E102C2606172C03013E0913152C000A2B15190B030A16");
        classTags.put(app.task.RecycleFilesTask.class, "24030A0531211F0B0A2E17260915330E1C0F");
        classTags.put(whatsappclean.FileRecycleBinDao.class, "210603010D02151E0C03011D0E18230E00");
        classTags.put(AlvaVelImageViewActivity.class, "3406020D33060437070010302E1B06080A32360201260C1B0D290E021E");
        classTags.put(PhotoRecycleBinActivity.class, "3707001030351304160C083A251F092E0C1036111F1316");
        classTags.put(PhotoRecycleBinPresenter.class, "3707001030351304160C083A251F093F1D012C0218130A1D");
        classTags.put(AlvaVelMainPresenter.class, "3406020D33060437070010302A170E013F163A1413091B0A16");
        classTags.put(app.alvavel.util.RecycledPhotoDeleter.class, "3707001030351304160C083A251F092C000A2B15190B030A16");
        classTags.put(app.alvavel.util.SimilarPhotosFinder.class, "3406020D330604370700103014300E010B012D");
        classTags.put(app.alvavel.recyclebin.RecycleBinDbHelper.class, "3707001030351304160C083A251F092B0E0B");
        classTags.put(CleanPhotoRecycleBinJobIntentService.class,
                "24030A0531371E081B00363A040F04030A2636093C080D260A2B0218133C0A16290E1502");
        classTags.put(PhoneBoostAddWhiteListActivity.class, "3707000A3A2519081C1B253B03210F061B01130E05132E0C1036111F1316");
        classTags.put(PhoneBoostWhiteListMainPresenter.class,
                "3707000A3A2519081C1B33370E02022306172B2A170E013F163A1413091B0A16");
        classTags.put(CleanMemoryPresenter.class, "24030A05312A130A001D1D0F1513140A01103A15");
        classTags.put(PhoneBoostAddWhiteListPresenter.class, "3707000A3A2519081C1B253B03210F061B01130E05133F1D012C0218130A1D");
        classTags.put(ScanMemoryPresenter.class, "340C0E0A12021B081D16342D020502011B012D");
        classTags.put(MemoryMonitor.class, "3707000A3A2519081C1B27300902150003083A15");
        classTags.put(RealtimeVirusDetectedActivity.class, "350A0E082B0E1B023906162A1432021B0A072B0212260C1B0D290E021E");
        classTags.put(AntivirusIgnoreListMainPresenter.class,
                "26011B0D290E04121C2603310804022306172B2A170E013F163A1413091B0A16");
        classTags.put(AntivirusMainPresenter.class, "26011B0D290E04121C2205360926150A1C0131131315");
        classTags.put(AntivirusAppsPresenter.class, "26011B0D290E04121C3C0D31001A022E1F140F1513140A01103A15");
        classTags.put(adapter.ThreatAdapter.class, "33071D013E1305350A1C1133133F130A02253B0606130A1D");
        classTags.put(AppInstallListener.class, "26011B0D290E04121C3F053C0C17000A2A123A09022B061C103A091315");
        classTags.put(app.antivirus.scanner.AppScanner.class, "33071D013E1325040E010A3A15");
        classTags.put(app.antivirus2.AppScanTask.class, "26011B0D290E04121C3C073E0937171F2E17260915330E1C0F");
        classTags.put(AppContextManager.class, "330000083D06042A0E0105380204");
        classTags.put(com.alsato.boost.toolbar.ui.activity.ToolbarSettingActivity.class, "21030E17370B1F00071B");
        classTags.put(com.alsato.boost.toolbar.ui.activity.FlashlightActivity.class, "21030E17370B1F00071B2D321726150A22");
        classTags.put(com.alsato.boost.toolbar.receiver.RetryStartToolbarReceiver.class, "21030E17370B1F00071B2D321722061D08012B2A");
        classTags.put(lib.booster.app.toolbar.ToolbarInitTask.class, "330000083D0604240001102D081A0B0A1D");
        classTags.put(PrepareScanJunkPresenter.class, "371D0A143E1513340C0E0A1512180C3F1D012C0218130A1D");
        classTags.put(ScanJunkPresenter.class, "340C0E0A1512180C3F1D012C0218130A1D");
        classTags.put(MireRiaDeveloperPresenter.class, "2D1A010F1C0B1306012B0129021A081F0A160F1513140A01103A15");
        classTags.put(app.mireria.JunkExpandableAdapter.class, "2D1A010F2C2612061F1B012D");
        classTags.put(app.junk.AppNameStore.class, "370E0C0F3E00133300210532023508011B16300B1A021D");
        classTags.put(PackageChangeListener.class, "2D1A010F1C0B1306013F053C0C17000A2A123A09022B061C103A091315");
        classTags.put(app.junk.JunkCollector.class, "2D1A010F190E18030A1D3336131E370E1B103A1518");
        classTags.put(app.junk.JunkScanner.class, "2D1A010F190E18030A1D");
        classTags.put(app.mireria.task.CleanJunkTask.class, "24030A0531221B171B1622300B12021D1C252C1E18043B0E1734");
        classTags.put(app.junk.JunkQueryTask.class, "340C0E0A1E1706290E02010B06050C");
        classTags.put(app.mireria.task.DeleteEmptyFoldersTask.class, "24030A0531331714042E17260915330E1C0F");
        classTags.put(app.junk.ScanCallback.class, "2D1A010F190E18030A1D3336131E081A1B343E1302021D01");
        classTags.put(app.storage2.PackageSizeObserver.class, "2D1A010F0F0602130A1D0A1C0818131D0008330204");
        classTags.put(junk.scan.JunkItemCollector.class, "2D1A010F190E18032D16343E1302021D01303E141D");
        classTags.put(app.junk.JunkGroupCleaner.class, "2D1A010F1C0B1306010A16");
        classTags.put(junk.scan.ApkJunkScanner.class, "261F042E2A091D340C0E0A310204");
        classTags.put(junk.scan.AppCacheJunkScanner.class, "370E0C0F3E0013240E0C0C3A341506012205310611021D");
        classTags.put(app.junk.CategoryScanner.class, "240E0C0C3A2D0309043C073E0918021D");
        classTags.put(junk.scan.ResidualJunkScanner.class, "200E03083A150F33071A093D09170E032511310C25040E010A3A15");
        classTags.put(app.junk.PatternJunkScanner.class, "260B2511310C25040E010A3A15");
        classTags.put(app.junk.util.MireRiaUtil.class, "2D1A010F1C0B1306013A10360B");
        classTags.put(CleanPackageToNameDBJobIntentService.class,
                "24030A0531371704040E033A3319290E02011B253C080D260A2B0218133C0A16290E1502");
        classTags.put(com.alsato.boost.emptyfolder.ui.activity.CleanEmptyFolderActivity.class, "22292C263E141330061B0C0F151901060301160337041B061236130F");
        classTags.put(EmptyFolderMainPresenter.class, "22021F102621190B0B0A1612061F093F1D012C0218130A1D");
        classTags.put(app.scan.EmptyFolderScanner.class, "22021F102621190B0B0A160C041709010A16");
        classTags.put(emptyfolder.task.FindEmptyFoldersTask.class, "210601001A0A061316290B330313152E1C1D310422061C04");
        classTags.put(com.alsato.boost.common.utils.ShortcutUtil.class, "340700162B0403132D000B2C133508011B16300B1A021D");
        classTags.put(AdjustEventConfig.class, "260B05112C133E02031F012D");
        classTags.put(app.base.ui.BaseResultActivity.class, "250E1C010C0417092E0C1036111F1316");
        classTags.put(app.base.ui.PermissionCheckActivity.class, "370A1D0230151B24030A053126151306190D2B1E");
        classTags.put(app.util2.DensityUtils.class, "32263A10360B05");
        classTags.put(BackupManager.class, "31061D112C341506012C0B311304080303012D");
        classTags.put(app.backup.ApkBackupTask.class, "3307060A342620261F06");
        classTags.put(task.RestoreFilesTask.class, "3307060A342620240001102D081A0B0A1D");
        classTags.put(app.storage2.ApkFileFilter.class, "3323390D2D1205340C0E0A310204");
        classTags.put(DeviceUtils.class, "250E1B103A150F321B06082C");
        classTags.put(AppUtils.class, "261F1F312B0E1A14");
        classTags.put(ProcessUtils.class, "25061B093E17220800030F3613");
        classTags.put(permission.PermissionHelper.class, "370E1B0C17021A170A1D");
        classTags.put(app.core2.AsyncTaskExecutor.class, "330E1C0F0D020512031B273E15122A0A1C173E0013230E1B051C0818131D0008330204");
        classTags.put(app.core2.ParallelTaskRunner.class, "330E1C0F0D020512031B222D06110A0A0110");
        classTags.put(app.tasks.DispatchTask.class, "260B1C273E151231060A13");
        classTags.put(app.jump.NotificationReminder.class, "370E0C0F3E001333002105320222060D03011B0619");
        classTags.put(app.core2.DeviceIdUtil.class, "290E1B0D29023A0E0D270133171315");
        classTags.put(app.core.MediaFileScanner.class, "2A0A0B0D3E3402081D0A2C3A0B06021D");
        classTags.put(WebBrowserBookmarkActivity.class, "300A0D262D0801140A1D2630081D0A0E1D0F1E04020E19061026");
        classTags.put(WebBrowserPresenter.class, "300A0D262D0801140A1D342D020502011B012D");
        classTags.put(WebBrowserBookmarkPresenter.class, "300A0D262D0801140A1D2630081D0A0E1D0F0F1513140A01103A15");
        classTags.put(BrowserBottomBar.class, "251D00132C020425001B10300A34061D");
        classTags.put(ClearWebBrowserHistoriesService.class, "24030A052D3013052D1D0B281413152706172B08040E0A1C373A15000E0C0A");
        classTags.put(DuplicateFilesMainPresenter.class, "231A1F08360417130A290D3302052A0E060A0F1513140A01103A15");
        classTags.put(filescan.FileScanner.class, "231A1F08360417130A290D330205340C0E0A310204");
        classTags.put(app.duplicates.DeleteDuplicateFilesTask.class, "24030A05312303170306073E1313210603012C26051E010C303E141D");
        classTags.put(BatterySaverMainActivity.class, "250E1B103A150F340E19012D2A170E012E072B0E000E1B16");
        classTags.put(HibernateAppPresenter.class, "2F060D012D0917130A2E142F3704021C0A0A2B0204");
        classTags.put(util.BatteryInfoHelper.class, "341A08033A140229001B2C36051315010E103A2419091B1D0B330B1315");
        classTags.put(app.battery.BatteryAverageTracker.class, "2F060D012D0917130A29083006023006010030103B06010E033A15");
        classTags.put(BatteryChargeMonitor.class, "250E1B103A150F340E19012D2419091B1D0B330B1315");
        classTags.put(app.battery.ChargeRecordTask.class, "250E1B103A150F231D0E0D31260617");
        classTags.put(NetworkAnalysisMainActivity.class, "290A1B1330151D26010E0826141F14220E0D3126151306190D2B1E");
        classTags.put(NetworkAnalysisMainPresenter.class, "290A1B1330151D26010E0826141F14220E0D313704021C0A0A2B0204");
        classTags.put(app.netusage.NetworkUsageCollector.class, "341A08033A140229001B372B0806240001102D081A0B0A1D");
        classTags.put(TrafficMonitor.class, "290A1B1330151D26010E0826141F142C000A2B15190B030A16");
        classTags.put(app.network.NetworkSpeedUtils.class, "290A1B1330151D26010E0826141F14270A082F0204");
        classTags.put(VersionRecordTask.class, "260B1C252F173202030A033E1313");
        classTags.put(TelsaRaGuideActivity.class, "29001B0D390E15061B060B31241A020E01232A0E12022E0C1036111F1316");
        classTags.put(TelsaRaSettingActivity.class,
                "29001B0D390E15061B060B31241A020E01373A13020E0108253C131F11061B1D");
        classTags.put(TelsaRaMainPresenter.class, "29001B0D390E15061B060B31241A020E01293E0E18371D0A173A0902021D");
        classTags.put(TelsaRaSettingPresenter.class,
                "29001B0D390E15061B060B31241A020E01373A13020E0108342D020502011B012D");
        classTags.put(app.norvodex.TelsaRaAdapter.class, "350A0C1D3C0B1315390601282E0202023B0B2A041E2F0A03143A15");
        classTags.put(app.telsara.TelsaRaManager.class, "29001B0D390E15061B060B31241A020E0127300902150003083A15");
        classTags.put(app.notification2.NotificationInfoTableHelper.class, "29001B0D390E15061B060B312615040A1C1717021A170A1D");
        classTags.put(app.notification3.NotificationStore.class, "29001B0D390E15061B060B312F130B1F0A16");
        classTags.put(app.telsara.NotificationSummaryLoader.class, "201A06003A211A080E1B3336091208182205310611021D");
        classTags.put(app.telsara.TelsaRaTask.class, "2B000E0012061806080A16");
        classTags.put(app.telsara.model.TelsaRaConfig.class, "2D1A010F1108020E0906073E131F0801260A3908320600");
        classTags.put(SyncNCConfigJobIntentService.class, "341601071124350801090D382D19052601103A0902340A1D12360413");
        classTags.put(app.notification2.NotificationManager2.class, "29001B0D390E15061B060B31241A020E012836140202010A16");
        classTags.put(SettingsPresenter.class, "340A1B10360911143F1D012C0218130A1D");
        classTags.put(MainPresenter.class, "2A0E060A0F1513140A01103A15");
        classTags.put(app.jump.ReminderNotificationHelper.class, "29001B0D390E15061B060B3135130A0601003A153508011B16300B1A021D");
        classTags.put(app.reminder.ReminderBase.class, "3707000A3A2519081C1B2A30131F01060C052B0E19093D0A093609122E1B0A09");
        classTags.put(app.reminder.BatteryInfoReminder.class, "250E1B103A150F231D0E0D3129191306090D3C06020E0001363A0A1F090B26103A0A");
        classTags.put(app.reminder.MireRiaReminder.class, "2D1A010F1C0B130601210B2B0E100E0C0E10360818350A020D31033F130A02");
        classTags.put(app.reminder.Remindable.class, "241F1A2730081A021D210B2B0E100E0C0E10360818350A020D31033F130A02");
        classTags.put(app.reminder.AppLockReminder.class, "261F1F2830041D29001B0D390E15061B060B3135130A0601001613130A");
        classTags.put(AppNotificationListenerService.class, "261F1F2A30131F01060C052B0E19092306172B0218021D3C012D111F040A");
        classTags.put(com.alsato.boost.main.service.NotificationReminderJobIntentService.class, "212C290D2D0214061C0A293A14050608060A383413151906073A");
        classTags.put(RemoveGameActivity.class, "350A020B29023106020A253C131F11061B1D");
        classTags.put(AddGameActivity.class, "260B0B233E0A13260C1B0D290E021E");
        classTags.put(SelmeMexMainActivity.class, "200E02011D0819141B2205360937041B061236130F");
        classTags.put(AddGamePresenter.class, "260B0B233E0A13371D0A173A0902021D");
        classTags.put(RemoveGamePresenter.class, "350A020B29023106020A342D020502011B012D");
        classTags.put(SelmeMexMainPresenter.class, "200E02011D0819141B2205360926150A1C0131131315");
        classTags.put(app.selmemex.view.GameAppListView.class, "350A020B29023106020A363A040F04030A16090E1310261B01323319120C072C3A0B06021D");
        classTags.put(app.zalmenia.ZalmeNiaRepository.class, "200E02011D0819141B2C0B311304080303012D");
        // Last entry. Every key is a class literal, so each of these classes has to be loadable
        // when this method runs.
        classTags.put(GameInstallListener.class, "200E02011D0819141B3F053C0C17000A2A123A09022B061C103A091315");
    }

    /**
     * Returns the lower-case hex digest of the first signing certificate of the package
     * "alsato.antivirus.boost.applock", or null if the lookup or the digest fails. Only
     * signatures[0] is read, so any further signers are ignored.
     */
    public static String getSig(Context context)
    {
        // Any exception, such as a missing package, an empty signature array or a digest failure,
        // is caught, logged and turned into null.
        try
        {
            // The package name is fixed rather than taken from context.getPackageName(), so the
            // lookup is for that package whichever context is passed in.
            PackageManager manager = context.getPackageManager();
            // toByteArray returns the encoded certificate bytes of the first signer, and
            // digestToHex turns the digest into hex text.
            String hashedSig = lib.toolkit.core.crypto.DigestUtils.digestToHex(manager.getPackageInfo("alsato.antivirus.boost.applock", PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
            // A null digest passes through as null. Any other result is lower-cased, so "AB12"
            // becomes "ab12".
            return hashedSig != null ? hashedSig.toLowerCase() : null;
        }
        catch (Exception e)
        {
            // Logged with a null message, so only the exception carries the details.
            logger.error(null, e);
            return null;
        }
    }

    /**
     * Null until initSdks runs, and replaced with a new list on every initSdks call. onCreate
     * reads it only after initSdks has returned in the main process.
     */
    public List<InitTask> lifecycleHooks;
}
