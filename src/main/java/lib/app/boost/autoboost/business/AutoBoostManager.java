/*
 * Keeps an "enabled" flag in the "auto_boost" preferences. When the feature is enabled, it
 * schedules a unique hourly WorkManager job. The job's worker rechecks the flag, then has
 * PhoneBoostController boost the running apps it scans. The singleton holds only the application
 * context, and the worker reaches it through getInstance. The flag is written before the work is
 * enqueued.
 */
package lib.app.boost.autoboost.business;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alsato.boost.phoneboost.business.PhoneBoostController;

import app.core2.ThLogger;

import java.util.concurrent.TimeUnit;

/**
 * Auto boost: once the user turns it on, the apps running in the background (except the
 * whitelisted ones) are closed every hour by a periodic WorkManager job.
 */
public final class AutoBoostManager {
    public static final ThLogger LOG = new ThLogger("AutoBoostManager");
    public static final String WORK_NAME = "auto_boost";
    /**
     * With volatile and the second null check in getInstance, another thread never sees a
     * half-built instance. The first caller's application context is the one kept.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile AutoBoostManager instance;
    public final Context context;

    private AutoBoostManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AutoBoostManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AutoBoostManager.class) {
                if (instance == null) {
                    instance = new AutoBoostManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return context.getSharedPreferences("auto_boost", Context.MODE_PRIVATE).getBoolean("enabled", false);
    }

    public void enable() {
        LOG.logDebugText("Enable auto boost");
        context.getSharedPreferences("auto_boost", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).apply();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(AutoBoostWorker.class, 1, TimeUnit.HOURS).build();
        // KEEP leaves an already scheduled job and its timing untouched, so calling enable again
        // neither restarts the hourly period nor adds a second job.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /**
     * One auto boost run; it does nothing if auto boost has been turned off meanwhile.
     */
    public static final class AutoBoostWorker extends Worker {

        public AutoBoostWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            Context context = getApplicationContext();
            if (AutoBoostManager.getInstance(context).isEnabled()) {
                PhoneBoostController controller = PhoneBoostController.getInstance(context);
                PhoneBoostController.BoostResult result = controller.boost(controller.scanRunningApps().apps);
                LOG.logDebugText("Auto boost closed " + result.killedApps.size() + " apps");
            }
            // Success is returned whether or not a boost ran, so WorkManager keeps the hourly
            // schedule and does not retry.
            return Result.success();
        }
    }
}
