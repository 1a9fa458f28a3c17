/*
 * Central entry point for the app lock feature. A lazily created singleton launches the pattern or
 * PIN confirmation screen, stores and reads locked packages through LockStorage's SQLite database,
 * and lists launchable apps as lock candidates. It also switches locking on or off and starts or
 * stops the monitor service. Lock settings live in the "app_lock" shared preferences, which both
 * startLockActivity and setLockEnabled use. Inserting locked apps is announced through
 * ConfigChangeController, and switching locking posts a LockEnabledEvent on the default EventBus.
 */
package applock;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alsato.boost.applock.config.ConfigChangeController;
import com.alsato.boost.applock.service.AppLockMonitorService;
import com.alsato.boost.applock.ui.activity.ConfirmLockPatternActivity;
import com.alsato.boost.applock.ui.activity.ConfirmLockPinActivity;

import org.greenrobot.eventbus.EventBus;

import app.core2.ThLogger;
import app.pkginfo.AppInfo;
import app.pkginfo.PackageName;
import app.util2.ForegroundServiceStarter;
import app.util3.LockEnabledEvent;
import lockconfig.LockConfigHost;
import applock.storage.LockStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AppLockManager {

    public final static ThLogger LOG = ThLogger.forClass(AppLockManager.class);

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    public static AppLockManager instance;

    public final Context appContext;
    public final LockStorage lockDb;

    public AppLockManager(Context appContext) {
        // Only the application context is kept, so the long-lived singleton never holds an
        // Activity or Service passed in by a caller.
        this.appContext = appContext.getApplicationContext();
        lockDb = new LockStorage(appContext);
    }

    /**
     * Double-checked creation under the class lock; only the first caller's context is used, and
     * later context arguments are ignored.
     */
    public static AppLockManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLockManager.class) {
                if (instance == null) {
                    instance = new AppLockManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads lock_type (default 1) and opens ConfirmLockPatternActivity for 1 or
     * ConfirmLockPinActivity for 2, but only when the matching stored hash is non-empty. Purpose,
     * data and stopFingerprint are passed as extras for the confirm screen. Any other type, or a
     * type whose hash is missing, only logs an error. Example: lock_type 1 with no
     * pattern_code_hash skips the first block, fails the lockType == 2 test and ends at the error
     * log.
     */
    public static void startLockActivity(final Context context, final int purpose,
                                         final String data, final boolean newTask,
                                         final boolean stopFingerprint,
                                         final boolean excludeFromRecents) {
        SharedPreferences prefs = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        int lockType = prefs == null ? 1 : prefs.getInt("lock_type", 1);
        // 1: pattern lock
        if (lockType == 1) {
            SharedPreferences patternPrefs = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
            String patternCodeHash = patternPrefs == null ? null
                    : patternPrefs.getString("pattern_code_hash", null);
            if (!TextUtils.isEmpty(patternCodeHash)) {
                Intent confirmIntent = new Intent(context, ConfirmLockPatternActivity.class);
                confirmIntent.putExtra("purpose", purpose);
                confirmIntent.putExtra("data", data);
                confirmIntent.putExtra("stop_fingerprint", stopFingerprint);
                // A non-Activity context such as a service needs FLAG_ACTIVITY_NEW_TASK for
                // startActivity to succeed.
                if (newTask) {
                    confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (excludeFromRecents) {
                    confirmIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                }
                context.startActivity(confirmIntent);
                return;
            }
        }

        // 2: PIN lock
        if (lockType == 2) {
            SharedPreferences pinPrefs = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
            String pinCodeHash = pinPrefs == null ? null
                    : pinPrefs.getString("pin_code_hash", null);
            if (!TextUtils.isEmpty(pinCodeHash)) {
                Intent confirmIntent = new Intent(context, ConfirmLockPinActivity.class);
                confirmIntent.putExtra("purpose", purpose);
                confirmIntent.putExtra("data", data);
                confirmIntent.putExtra("stop_fingerprint", stopFingerprint);
                if (newTask) {
                    confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (excludeFromRecents) {
                    confirmIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                }
                context.startActivity(confirmIntent);
                return;
            }
        }

        String msg = "Unexpected lock type, lockType: " + lockType;
        LOG.logError(msg, null);
    }

    /**
     * Inserts each package name as a locked_app row inside one transaction and returns how many
     * inserts produced a row id. SQLiteDatabase.insert returns -1 on failure without throwing, so
     * such rows are simply not counted: for ["a", "b"] where "b" is rejected, the result is 1. An
     * exception aborts the whole batch and returns 0.
     */
    public final int insertLockedApps(ArrayList<String> apps) {
        int n = 0;
        SQLiteDatabase db = lockDb.dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (String packageName : apps) {
                ContentValues values = new ContentValues();
                values.put("package_name", packageName);
                long rowId = db.insert("locked_app", null, values);
                if (rowId > 0) {
                    n++;
                }
            }
            // Without this call, endTransaction rolls back every insert of the batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LockStorage.LOG.logError(null, e);
            // the transaction is rolled back, so nothing was inserted
            n = 0;
        } finally {
            db.endTransaction();
        }

        // 通知配置已经改变了
        if (n > 0) {
            // Skipped when nothing was inserted, so an empty list or a failed batch triggers no
            // change notification.
            ConfigChangeController.notifyConfigChanged(4, appContext);
        }

        return n;
    }

    /**
     * Maps each locked_app row to an AppInfo holding the package name and whether disguise_lock
     * equals 1. Try-with-resources closes the cursor even if a row throws. A cursor without an _id
     * column raises IllegalArgumentException on the first row, and an empty table yields an empty
     * list.
     */
    public final ArrayList getLockedApps() {
        ArrayList result = new ArrayList();
        try (
                Cursor cursor = lockDb.queryLockedApps()
        ) {
            int indexName = cursor.getColumnIndex("package_name");
            int indexDisguise = cursor.getColumnIndex("disguise_lock");
            if (cursor.moveToFirst()) {
                do {
                    int indexId = cursor.getColumnIndex("_id");
                    if (indexId < 0) {
                        throw new IllegalArgumentException("No Column:_id");
                    }
                    cursor.getLong(indexId);
                    boolean disguise = cursor.getInt(indexDisguise) == 1;
                    result.add(new AppInfo(cursor.getString(indexName), disguise, 0));
                } while (cursor.moveToNext());
            }
        }
        return result;
    }

    /**
     * Lists packages that own a launcher activity (ACTION_MAIN with CATEGORY_LAUNCHER) as
     * candidates for locking. A PackageManager failure is treated as no apps instead of being
     * propagated. Several launcher activities in one package collapse into one entry through the
     * HashSet, so the order of the result is not stable.
     */
    public final ArrayList getLaunchableApps() {
        Context appContext = this.appContext;
        PackageManager pm = appContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list;
        try {
            list = pm.queryIntentActivities(intent, 0);
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        Set<PackageName> packageNames = new HashSet<>(list.size());
        String curPackageName = appContext.getPackageName();
        for (ResolveInfo resolveInfo : list) {
            if (!curPackageName.equals(resolveInfo.activityInfo.packageName)) {
                packageNames.add(new PackageName(resolveInfo.activityInfo.packageName));
            }
        }
        // 不包含自己应用及系统设置
        packageNames.remove(new PackageName(appContext.getPackageName()));
        packageNames.remove(new PackageName("com.android.settings"));
        return new ArrayList(packageNames);
    }

    /**
     * Like getLockedApps, but returns only PackageName wrappers, without the disguise flag.
     */
    public final ArrayList getLockedPackages() {
        ArrayList result = new ArrayList<>();
        try (
                Cursor cursor = lockDb.queryLockedApps()
        ) {
            int indexName = cursor.getColumnIndex("package_name");
            int indexDisguise = cursor.getColumnIndex("disguise_lock");
            if (cursor.moveToFirst()) {
                do {
                    result.add(new PackageName(cursor.getString(indexName)));
                } while (cursor.moveToNext());
            }
        }
        return result;
    }

    /**
     * True only when the stored encrypted answer is non-empty; a missing key and an empty string
     * both count as no answer.
     */
    public final boolean hasSecurityAnswer() {
        return !TextUtils.isEmpty(LockConfigHost.configProxy.getString(appContext,
                "encrypted_security_answer", null));
    }

    /**
     * Saves lock_enabled with apply, which writes to disk asynchronously. It then always posts a
     * LockEnabledEvent, so subscribers are told even if the preferences could not be opened.
     */
    public final void setLockEnabled(boolean enable) {
        SharedPreferences prefs = appContext.getSharedPreferences("app_lock",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs == null ? null : prefs.edit();
        if (edit != null) {
            edit.putBoolean("lock_enabled", enable);
            edit.apply();
        }

        // 向订阅者发送事件
        EventBus.getDefault().post(
                new LockEnabledEvent(enable)
        );
    }

    /**
     * Sends the start_monitor action to AppLockMonitorService through ForegroundServiceStarter;
     * the callback ignores whether the start succeeded.
     */
    public final void startMonitorService() {
        Context appContext = this.appContext;
        Intent intent = new Intent(appContext, AppLockMonitorService.class);
        intent.setAction("start_monitor");
        ForegroundServiceStarter.ResultCallback callback = success -> {
        };
        ForegroundServiceStarter.getInstance(appContext).startService(intent, callback);
    }

    /**
     * Stopping uses the same start path with the stop_monitor action, so the service itself
     * handles shutdown.
     */
    public final void stopMonitorService() {
        Context appContext = this.appContext;
        Intent intent = new Intent(appContext, AppLockMonitorService.class);
        intent.setAction("stop_monitor");
        ForegroundServiceStarter.ResultCallback callback = success -> {
        };
        ForegroundServiceStarter.getInstance(appContext).startService(intent, callback);
    }

}
