/*
 * Finds which app is in the foreground and polls for it on a background thread. getTopTaskInfo
 * refreshes, at most once per second, whether this app has usage access, and caches the result and
 * the uid in AppUsageController's static fields. With access it reads recent usage events; without
 * access it falls back to running processes. startScheduler runs TopAppCheckTask every 200 ms to
 * pass changes to the listener, and stopScheduler cancels it and clears the last package.
 */
package app.usage3;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import app.core2.CrashReporter;
import app.core2.ThLogger;

import task.TaskInfo;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class AppUsageMonitor {
    
    public static final ThLogger log = ThLogger.forClass(AppUsageMonitor.class);
    public static final ThLogger logger = log;
    
    @SuppressLint("StaticFieldLeak")
    public static AppUsageMonitor instance;
    
    public final Context appContext;
    public final AppUsageController usageController;
    public final ActivityManager activityManager;
    
    /**
     * Last package reported to the listener; TopAppCheckTask sets it and stopScheduler clears it
     * to null.
     */
    public String lastPackageName = "";
    /**
     * Created lazily on the first start and kept after a stop, so a restart reuses the same
     * thread.
     */
    public ScheduledExecutorService scheduler;
    public ScheduledFuture<?> scheduledTask;
    /**
     * Must be an AppLockMonitor, because TopAppCheckTask casts it to that class before calling it.
     */
    public AppChangeListener listener;
    
    
    public AppUsageMonitor(Context context) {
        // Running tasks based provider, created but never used
        new TaskInfoProvider() {
            @Nullable
            @Override
            public TaskInfo getTaskInfo() {
                // Only the single top task is requested; its top activity's package becomes the
                // top name and its base activity's package becomes the base name.
                List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                TaskInfo taskInfo = null;
                if (runningTasks != null && runningTasks.size() > 0) {
                    ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
                    ComponentName topActivity = runningTaskInfo.topActivity;
                    taskInfo = new TaskInfo(topActivity.getPackageName(), runningTaskInfo.baseActivity.getPackageName(), null);
                }
                return taskInfo;
            }
        };
        appContext = context.getApplicationContext();
        // The shared controller is created once under the class lock and reused by every monitor.
        if (AppUsageController.instance == null) {
            synchronized (AppUsageController.class) {
                if (AppUsageController.instance == null) {
                    AppUsageController.instance = new AppUsageController(appContext);
                }
            }
        }
        usageController = AppUsageController.instance;
        activityManager = (ActivityManager) appContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    }
    
    /**
     * Callback interface notified when the top app changes.
     */
    public interface AppChangeListener {
    }
    
    /**
     * Returns the foreground app, or null when the chosen source cannot tell. The source depends
     * on the cached permission flag, so a newly granted permission is noticed within about one
     * second.
     */
    public TaskInfo getTopTaskInfo() {
        // Usage access permission is checked at most once per second
        long now = SystemClock.elapsedRealtime();
        // Calls 200, 400, 600 and 800 ms after the last check reuse the cached flag; the call at
        // 1000 ms queries again.
        if (now - AppUsageController.lastCheckTime >= 1000) {
            AppUsageController.lastCheckTime = now;
            // The uid is looked up only while it is unresolved; if the lookup throws, it stays
            // negative and is retried in the next check window.
            if (AppUsageController.uid < 0) {
                try {
                    AppUsageController.uid = AppUsageController.appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), 0).uid;
                } catch (Exception throwable) {
                    CrashReporter.getInstance().reportException(throwable);
                }
            }
            if (AppUsageController.uid >= 0) {
                AppOpsManager appOpsManager = (AppOpsManager) appContext.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager != null) {
                    // Only MODE_ALLOWED counts as granted; any other mode, including the default
                    // mode, means no access.
                    AppUsageController.hasUsagePermission = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, AppUsageController.uid, appContext.getPackageName()) == AppOpsManager.MODE_ALLOWED;
                }
            } else {
                // Without a uid the permission cannot be checked, so access is treated as absent.
                AppUsageController.hasUsagePermission = false;
            }
        }

        TaskInfo taskInfo;
        if (AppUsageController.hasUsagePermission) {
            logger.logInfo("Start AppUsage Mode");
            taskInfo = usageTaskInfoProvider.getTaskInfo();
        } else {
            logger.logError("No usage access permission, startScanning RunningAppProcess Mode", null);
            taskInfo = runningProcessProvider.getTaskInfo();
        }
        
        if (taskInfo != null) {
            logger.logWarning("topPackageName : " + taskInfo.topPackageName, null);
            logger.logWarning("basePackageName: " + taskInfo.basePackageName, null);
        } else {
            logger.logWarning("null taskInfo", null);
        }
        return taskInfo;
    }

    /////////////////////
    // Default Mode
    public final TaskInfoProvider runningProcessProvider = new TaskInfoProvider() {
        @Nullable
        @Override
        public TaskInfo getTaskInfo() {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
            if (runningAppProcessInfos == null) {
                logger.logWarning("runningAppProcessInfos is null!", null);
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcessInfos) {
                // The first process marked as foreground decides the result; later processes are
                // not examined.
                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                    String[] pkgList = appProcessInfo.pkgList;

                    int index = 0;
                    // If the first package is the applications provider, it is skipped. For
                    // {"com.android.providers.applications", "a.b"} the index is 1, so top and
                    // base are both "a.b"; base is always the last package.
                    if (pkgList[0].equalsIgnoreCase("com.android.providers.applications")){
                        index = 1;
                    }
                    if (pkgList.length > index) {
                        return new TaskInfo(pkgList[index], pkgList[pkgList.length - 1], null);
                    }
                }
            }
            return null;
        }
    };

    /////////////////////
    // Usage Mode
    public final TaskInfoProvider usageTaskInfoProvider = new TaskInfoProvider() {
        @Nullable
        @Override
        public TaskInfo getTaskInfo() {
            AppUsageController.logger.logDebugText("==> getTopTaskInfo");
            long now = System.currentTimeMillis();
            // Only events from the last 60 seconds are read, so an app resumed before that window
            // is not found.
            UsageEvents usageEvents = usageController.usageStatsManager.queryEvents(now - 60000L, now);

            String packageName = null;
            String className = null;
            if (usageEvents != null) {
                UsageEvents.Event event = new UsageEvents.Event();
                // The last resumed activity wins, and a later pause of that same package clears
                // it. Resumed A, resumed B, paused A leaves B; resumed A, paused A leaves null.
                while (usageEvents.hasNextEvent()) {
                    if (usageEvents.getNextEvent(event)) {
                        if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                            packageName = event.getPackageName();
                            className = event.getClassName();
                        } else if (event.getEventType() == UsageEvents.Event.ACTIVITY_PAUSED)
                            if (event.getPackageName().equals(packageName)) {
                                packageName = null;
                            }
                    }
                }
            }
            
            TaskInfo taskInfo = null;
            if (packageName != null) {
                AppUsageController.logger.logDebugText("packageName: " + packageName);
                // This source gives no base package, only the top package and the activity class.
                taskInfo = new TaskInfo(packageName, null, className);
            }
            if (taskInfo != null) {
                logger.logDebugText(new StringBuilder("getTopPackageName: ").append((String) taskInfo.topPackageName).toString());
            }
            return taskInfo;
        }
    };


    public void startScheduler() {
        log.logInfo("Start Scheduler Engine, frequency: 200");
        
        // Cancelling the previous task first keeps one polling loop running when start is called
        // twice.
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
        }
        
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        
        // Starts immediately and repeats every 200 ms; on a single thread, a slow check delays the
        // next run instead of overlapping it.
        scheduledTask = scheduler.scheduleAtFixedRate(new TopAppCheckTask(this), 0, 200, TimeUnit.MILLISECONDS);
    }
    
    public void stopScheduler() {
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
        
        // Null never equals a package name, so after a restart the first package found is reported
        // again.
        lastPackageName = null;
    }
    
    
    /**
     * Source of the current foreground task; it may return null when it cannot decide.
     */
    public interface TaskInfoProvider {
        @Nullable
        TaskInfo getTaskInfo();
    }
}
