/*
 * Central access point for notification cleaning: one process-wide instance owns the notification
 * and config database helpers and the on/off preference. It creates and deletes per-package rows
 * in notification_clean_config and deletes stored notifications from notification_manage. It posts
 * EventBus events when cleaning is enabled, and when a notification is removed without the silent
 * flag. Because all of this goes through the singleton, every caller shares the same helpers and
 * preferences file.
 */
package app.telsara;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import app.core.CommonHelpers;
import app.core2.ThLogger;
import app.db.DatabaseHelper;
import app.notification2.BrowserHistoryManager;
import app.notification2.NotificationManager2;
import events.JunkCleanCompleteEvent;
import events.NotificationCleanEnabledEvent;
import app.telsara.model.TelsaRaConfig;
import org.greenrobot.eventbus.EventBus;

public final class TelsaRaManager {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built manager.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile TelsaRaManager instance;
    public static final ThLogger LOG = ThLogger.forClass(TelsaRaManager.class);

    public final Context appContext;
    public final NotificationManager2 notificationDbHelper;
    public final BrowserHistoryManager configDbHelper;
    public final HashMap<String, PendingIntent> pendingIntents;

    public TelsaRaManager(Context context) {
        // Keeps only the application context, since the static instance is never cleared.
        Context appContext = context.getApplicationContext();
        this.appContext = appContext;
        this.notificationDbHelper = new NotificationManager2(appContext);
        this.configDbHelper = new BrowserHistoryManager(appContext, 0);
        this.pendingIntents = new HashMap<>();

        String key = "info_open_success_hash";
        Object value = appContext.getSharedPreferences("notification_clean", 0).getString(key, null);
        // A value is generated only when none is stored: a random UUID followed by the current
        // time in milliseconds. Later constructions keep the stored string.
        if (value == null) {
            String newHash = UUID.randomUUID().toString() + System.currentTimeMillis();
            String prefName = "notification_clean";
            SharedPreferences sp = appContext.getSharedPreferences(prefName, 0);
            SharedPreferences.Editor editor = sp == null ? null : sp.edit();
            if (editor != null) {
                editor.putString(key, newHash);
                editor.apply();
            }
        }
    }

    /**
     * The first call's context supplies the application context; later calls ignore their
     * argument.
     */
    public static TelsaRaManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TelsaRaManager.class) {
                if (instance == null) {
                    instance = new TelsaRaManager(context);
                }
            }
        }

        return instance;
    }

    public final TelsaRaConfig addPackageConfig(String packageName) {
        TelsaRaConfig config = new TelsaRaConfig(packageName);

        Context context = this.appContext;
        if (ProtectedPackageList.instance == null) {
            synchronized (ProtectedPackageList.class) {
                if (ProtectedPackageList.instance == null) {
                    ProtectedPackageList.instance = new ProtectedPackageList(context);
                }
            }
        }

        HashSet<String> packages = ProtectedPackageList.instance.protectedPackages;
        // For example, a listed package stores intercept type 0, while any other package stores 1.
        boolean isProtected = packages != null && packages.contains(packageName);

        if (isProtected) {
            config.interceptType = 0;
        } else {
            config.interceptType = 1;
        }

        BrowserHistoryManager helper = this.configDbHelper;
        helper.getClass();
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        int interceptType = config.interceptType;
        values.put("intercept_type", interceptType);

        DatabaseHelper dbHelper = (DatabaseHelper) helper.primary;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String table = "notification_clean_config";
        // insert returns -1 on failure. Only success is logged, and the config is returned either
        // way.
        long id = db.insert(table, null, values);

        if (id != -1) {
            CommonHelpers.logInfo("db add config for ", packageName, LOG);
        }

        return config;
    }

    /**
     * Deletes every stored row with this notification id and returns true if at least one was
     * removed. silent suppresses JunkCleanCompleteEvent, which lets batch removal post nothing per
     * item.
     */
    public final boolean removeNotification(int notificationId, boolean silent) {
        ThLogger log = LOG;
        String prefix = "==> clean junk notification: ";
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(notificationId);
        String message = sb.toString();
        log.logDebugText(message);

        NotificationManager2 manager = this.notificationDbHelper;
        SQLiteDatabase db = ((DatabaseHelper) manager.primary).getReadableDatabase();

        String table = "notification_manage";
        String whereClause = "notification_id=? ";
        String[] whereArgs = new String[1];
        String idStr = String.valueOf(notificationId);
        whereArgs[0] = idStr;

        int deleted = db.delete(table, whereClause, whereArgs);

        boolean success;
        if (deleted > 0) {
            success = true;
        } else {
            success = false;
        }

        // No event is posted when nothing was deleted.
        if (success && !silent) {
            EventBus bus = EventBus.getDefault();
            JunkCleanCompleteEvent event = new JunkCleanCompleteEvent();
            bus.post(event);
        }

        return success;
    }

    /**
     * Stores the flag and always posts NotificationCleanEnabledEvent, even when no preferences
     * editor was available.
     */
    public final void enableCleaning() {
        Context context = this.appContext;
        String prefName = "notification_clean";
        SharedPreferences sp = context.getSharedPreferences(prefName, 0);
        SharedPreferences.Editor editor = sp == null ? null : sp.edit();
        String key = "notification_clean_enabled";

        if (editor != null) {
            editor.putBoolean(key, true);
            editor.apply();
        }

        EventBus bus = EventBus.getDefault();
        NotificationCleanEnabledEvent event = new NotificationCleanEnabledEvent();
        bus.post(event);
    }

    /**
     * Returns false unless enableCleaning has stored true; nothing in this class sets the flag
     * back to false.
     */
    public final boolean isCleaningEnabled() {
        Context context = this.appContext;
        String prefName = "notification_clean";
        SharedPreferences sp = context.getSharedPreferences(prefName, 0);
        boolean defaultValue = false;
        if (sp != null) {
            String key = "notification_clean_enabled";
            return sp.getBoolean(key, defaultValue);
        }
        return false;
    }

    public final void deletePackageConfig(String packageName) {
        // A null or empty name returns without touching the database.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        String prefix = "db delete config for ";
        String message = prefix + packageName;
        LOG.logDebugText(message);

        SQLiteDatabase db = ((DatabaseHelper) this.configDbHelper.primary).getReadableDatabase();

        String table = "notification_clean_config";
        String whereClause = "package_name=? ";
        String[] whereArgs = new String[1];
        whereArgs[0] = packageName;

        // Removes every config row for the package; a package with no rows deletes nothing.
        db.delete(table, whereClause, whereArgs);
    }
}
