/*
 * Starts Android services within the platform's limits on background and foreground starts and
 * reports each outcome as one boolean through ResultCallback. On Android 8+, startServiceInternal
 * first checks notification-listener access, a running foreground resident service and whether the
 * app is in the foreground; any of these leads to a plain start. Otherwise it starts
 * residentServiceClass through the foreground path and then starts the requested intent. A
 * foreground start runs a d0_2 task at once when canStartForegroundDirectly allows it. Otherwise
 * it sets an exact alarm that carries a UUID token, keeps a ForegroundStartListener in
 * pendingStarts under that token, and fails the start after a timeout on the handler thread.
 * ForegroundServiceConnection starts a bound same-process service in the foreground and then
 * unbinds.
 */
package app.util2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import ads.admob.MultiCallback;

import app.core2.ThLogger;
import app.core2.CrashReporter;

import com.applovin.exoplayer2.d.d0_2;
import com.alsato.boost.application.MainApplication;
import com.alsato.boost.toolbar.service.ToolbarService;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ForegroundServiceStarter {
    public static final ThLogger LOG = new ThLogger(ForegroundServiceStarter.class.getSimpleName());
    /**
     * Milliseconds added to the current wall-clock time when setting the start alarm, so the alarm
     * fires about 100 ms after doStartForegroundService.
     */
    private static final int START_DELAY_TIME = 100;
    /**
     * Milliseconds the handler waits before failing a token-based start whose pendingStarts entry
     * is still present.
     */
    private static final int START_TIMEOUT_TIME = 10000;
    /**
     * Intent extra holding the per-start UUID token; ForegroundStartListener removes it again
     * before rerunning its task.
     */
    static final String KEY_START_TOKEN = "fgs:start_token";
    @SuppressLint("StaticFieldLeak")
    public static volatile ForegroundServiceStarter instance;
    public final Context context;
    /**
     * Runs on the dedicated ServiceStarter-Thread, so timeout checks never run on the caller's
     * thread.
     */
    public final Handler handler;
    /**
     * When null, the background path has no resident foreground service to fall back on and
     * reports failure.
     */
    public Class<? extends ForegroundService> residentServiceClass;
    /**
     * Maps each alarm token to the listener for that start; ConcurrentHashMap lets the handler
     * thread's timeout remove entries while other threads add them.
     */
    public final ConcurrentHashMap<String, ForegroundStartListener> pendingStarts = new ConcurrentHashMap<>();
    public final ActivityManager activityManager;
    public ToolbarHost callback;

    /**
     * Android 8+ throws IllegalStateException when a background app may not start a service. That
     * case is logged, reported and turned into false, while other exceptions pass to the caller.
     */
    public static boolean startServiceSafely(Context context, Intent serviceIntent) {
        try {
            context.startService(serviceIntent);
            return true;
        } catch (IllegalStateException ex) {
            LOG.logError(null, ex);
            CrashReporter.getInstance().reportException(ex);
            return false;
        }
    }

    /**
     * Each instance starts its own HandlerThread, which is not quit here, so callers go through
     * getInstance to keep to one.
     */
    public ForegroundServiceStarter(Context context) {
        this.context = context.getApplicationContext();
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        HandlerThread handlerThread = new HandlerThread("ServiceStarter-Thread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Only the first caller's context is used; later arguments are ignored once instance exists.
     */
    public static ForegroundServiceStarter getInstance(Context context) {
        if (instance == null) {
            synchronized (ForegroundServiceStarter.class) {
                if (instance == null) {
                    instance = new ForegroundServiceStarter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Follows the exemptions to Android 12's limit on starting foreground services from the
     * background. The checks run in order and the first that holds returns true: a device below
     * Android 12, an app targeting below it, the overlay permission, an exemption from battery
     * optimization, and last whether DeviceUtils reports the app as in the foreground.
     */
    public final boolean canStartForegroundDirectly() {
        if (VERSION.SDK_INT < VERSION_CODES.S) {
            return true;
        }
        
        Context context = this.context;
        if (context.getApplicationInfo().targetSdkVersion < VERSION_CODES.S) {
            return true;
        }

        if (context.checkSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
            return true;
        }

        return DeviceUtils.isAppForeground(true);
    }

    @SuppressLint("MissingPermission")
    public final void doStartForegroundService(@NonNull Intent intent, @NonNull ResultCallback callback) {
        // The same d0_2 task, built from this starter, the intent and the callback, is either run
        // directly below or handed to the pending listener on the alarm path.
        d0_2 alarmHandler = new d0_2(this, intent, callback, 8);

        if (canStartForegroundDirectly()) {
            LOG.logDebugText("==> doStartForegroundService, bind foreground service directly");
            // Runs synchronously on the calling thread.
            alarmHandler.run();
            return;
        }

        Context context = this.context;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An exact alarm needs both the permission and canScheduleExactAlarms, which on Android
        // 12+ can be revoked separately. Without both, the start is refused with false instead of
        // being attempted.
        if (context.checkSelfPermission(Manifest.permission.SCHEDULE_EXACT_ALARM) == PackageManager.PERMISSION_GRANTED
                && alarmManager.canScheduleExactAlarms()) {
            
            LOG.logDebugText("==> doStartForegroundService, use exact alarm to start");
            // A fresh UUID identifies this start, so concurrent starts keep separate pendingStarts
            // entries.
            String token = UUID.randomUUID().toString();
            intent.putExtra(KEY_START_TOKEN, token);
            // With request code 0 and FLAG_UPDATE_CURRENT, an intent that is equal by filterEquals
            // to an earlier one reuses its PendingIntent and replaces its extras, token included.
            PendingIntent pendingIntent = PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC,
                    System.currentTimeMillis() + START_DELAY_TIME, pendingIntent);

            // ConcurrentHashMap.remove is atomic, so only the first remover of the entry acts on
            // it, and the callback gets false at most once from here.
            handler.postDelayed(() -> {
                // The start did not complete in time: drop the pending entry and report failure.
                if (pendingStarts.remove(token) != null) {
                    callback.onResult(false);
                }
            }, START_TIMEOUT_TIME);

            pendingStarts.put(token, new ForegroundStartListener(intent, alarmHandler, callback));
        } else {
            LOG.logDebugText("no permission, start may crash, so return failed");
            callback.onResult(false);
        }
    }

    /**
     * Plain, non-foreground start; the callback may be null.
     */
    public void startService(Intent intent, @Nullable ResultCallback callback) {
        startServiceInternal(intent, false, callback);
    }

    @SuppressLint("MissingPermission")
    public final void startServiceInternal(Intent intent, boolean useForeground, @Nullable ResultCallback callback) {
        LOG.logDebugText("==> startService, isForeground: " + useForeground);
        // Every branch below reports through this wrapper instead of the raw callback.
        MultiCallback multiCallback = new MultiCallback(callback, 28);
        // Android versions below 8 have no background start limits, so a plain start is tried.
        if (VERSION.SDK_INT < VERSION_CODES.O) {
            multiCallback.onResult(startServiceSafely(context, intent));
            return;
        }

        if (useForeground) {
            doStartForegroundService(intent, multiCallback);
        } else {
            Class<? extends ForegroundService> residentServiceClass = this.residentServiceClass;
            LOG.logDebugText("==> doStartBackgroundService " + intent);
            
            Context context = this.context;
            // Returns the packages that have notification-listener access; the loop only checks
            // whether this app's package is among them.
            Set<String> listeners = NotificationManagerCompat.getEnabledListenerPackages(context);
            boolean hasNotificationAccess = false;
            
            for (String pkg : listeners) {
                if (pkg.equals(context.getPackageName())) {
                    hasNotificationAccess = true;
                    break;
                }
            }
            
            if (hasNotificationAccess) {
                LOG.logDebugText("==> doStartBackgroundService, Has notification access permission already");
                multiCallback.onResult(startServiceSafely(context, intent));
                return;
            }

            boolean residentServiceRunning = false;
            if (residentServiceClass != null) {
                // Since Android 8 this returns only the caller's own services, so the scan looks
                // for a foreground instance of residentServiceClass within this app.
                List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
                for (ActivityManager.RunningServiceInfo serviceInfo : services) {
                    LOG.logDebugText("Running service: " + serviceInfo.service.getClassName());
                    if (serviceInfo.foreground && residentServiceClass.getName().equals(serviceInfo.service.getClassName())) {
                        residentServiceRunning = true;
                        break;
                    }
                }
            }
            
            if (residentServiceRunning) {
                LOG.logDebugText("==> doStartBackgroundService, Resident service is currently running");
                multiCallback.onResult(startServiceSafely(context, intent));
                return;
            }

            if (DeviceUtils.isAppForeground(true)) {
                LOG.logDebugText("==> doStartBackgroundService, app is foreground");
                multiCallback.onResult(startServiceSafely(context, intent));
                return;
            }

            // The toolbar preference is consulted only when a host is set. A missing key counts as
            // enabled, and a disabled toolbar turns the fallback into a failure.
            if (this.callback != null) {
                // The host carries the application that owns the toolbar preferences
                MainApplication app = (MainApplication) ((androidx.constraintlayout.core.state.a_2) this.callback).delegate;
                SharedPreferences prefs = app.getSharedPreferences("toolbar", Context.MODE_PRIVATE);
                boolean enabled = prefs != null ? 
                    prefs.getBoolean("notification_toolbar_enabled", true) : true;
                if (!enabled) {
                    LOG.logDebugText("==> doStartBackgroundService, resident service is disabled");
                    multiCallback.onResult(false);
                    return;
                }
            }

            if (residentServiceClass == null) {
                LOG.logDebugText("==> doStartBackgroundService, resident service is null");
                multiCallback.onResult(false);
                return;
            }

            // Last resort: the resident service goes through the foreground path, and the
            // requested intent is started as a plain service only if that succeeds.
            Intent serviceIntent = new Intent(context, residentServiceClass)
                .setAction("action_start_resident_service");
            doStartForegroundService(serviceIntent, startSuccess -> {
                // With the resident service in the foreground the original intent may start.
                if (startSuccess) {
                    // The reported result reflects only the resident start, not this call.
                    context.startService(intent);
                }
                multiCallback.onResult(startSuccess);
            });
        }
    }

    /**
     * Receives the single boolean outcome of a start request.
     */
    public interface ResultCallback {
        void onResult(boolean startSuccess);
    }

    /**
     * Has no members; startServiceInternal casts the stored host to a_2 to read its delegate.
     */
    public interface ToolbarHost {
    }

    /**
     * Bind callback for one intent. Once connected, it keeps the bound service only long enough to
     * start it in the foreground, then unbinds.
     */
    public static final class ForegroundServiceConnection implements ServiceConnection {
        public final Context context;
        public final Intent intent;
        public final BindResultListener listener;

        public interface BindResultListener {
            void onFailed();
            void onSucceeded();
        }

        /**
         * The constructor accepts only ResultCallbackAdapter, so onSucceeded and onFailed become
         * true and false on its ResultCallback.
         */
        public ForegroundServiceConnection(Context context, Intent intent, 
                                   @NonNull ResultCallbackAdapter callback) {
            this.context = context;
            this.intent = intent;
            this.listener = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LOG.logDebugText("==> onServiceConnected, ComponentName: " + name);
            
            // Only a binder from the same process can be this local binder type; any other binder
            // ends the attempt.
            if (!(service instanceof ForegroundService.BinderForForeground)) {
                LOG.logError("ServiceBinder is not ForegroundService.BinderForForeground. " +
                           "It may start the service in different process. " +
                           "Cancel this service start. Service: " + intent, null);
                context.unbindService(this);
                listener.onFailed();
                return;
            }

            ForegroundService.BinderForForeground binder = (ForegroundService.BinderForForeground) service;
            ForegroundService toolbarService = binder.getService();
            
            // The permission state is checked again when the connection arrives, not only when
            // binding began.
            if (instance.canStartForegroundDirectly()) {
                // Starting the service before unbinding keeps it alive as a started service, since
                // a service with no start and no remaining bindings is destroyed on unbind.
                ContextCompat.startForegroundService(context, intent);
                toolbarService.updateForegroundNotification();
                listener.onSucceeded();
            } else {
                LOG.logDebugText("==> onServiceConnected, can't start foreground directly");
                listener.onFailed();
            }

            // Unbinds after either branch; the early return above unbinds on its own.
            context.unbindService(this);
        }

        /**
         * This and the next two callbacks only log and never reach the listener, so a binding that
         * ends through them reports nothing from this connection.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LOG.logDebugText("==> onServiceDisconnected, ComponentName: " + name);
        }

        @Override
        public void onBindingDied(ComponentName name) {
            LOG.logDebugText("==> onBindingDied, ComponentName: " + name);
        }

        @Override
        public void onNullBinding(ComponentName name) {
            LOG.logDebugText("==> onNullBinding, ComponentName: " + name);
        }
    }
}
