/*
 * Gives lazily created, process-wide access to the apps stored in the antivirus_ignore_app table.
 * Rows are read newest first by the timestamp column, giving one IgnoredApp per stored package
 * name.
 */
package app.antivirus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;

import app.antivirus.db.AntivirusDao;
import app.antivirus.model.IgnoredApp;
import app.core2.PrefsStore;
import app.core2.ThLogger;
import app.db.DatabaseHelper;

import java.util.ArrayList;

public final class IgnoredAppStore {
    public static final ThLogger logger = ThLogger.forClass(IgnoredAppStore.class);
    public static volatile IgnoredAppStore instance;
    public final Context context;
    public final AntivirusDao dbHelper;
    public final PackageManager packageManager;
    public final PrefsStore reportLogger;

    /**
     * Double-checked locking over the volatile field. Only the first caller's context is used;
     * later arguments are ignored.
     */
    public static IgnoredAppStore getInstance(Context context2) {
        if (instance == null) {
            synchronized (IgnoredAppStore.class) {
                if (instance == null) {
                    instance = new IgnoredAppStore(context2);
                }
            }
        }
        return instance;
    }

    public IgnoredAppStore(Context context2) {
        // Keeps the application context, while the DAO receives the caller's context as passed.
        this.context = context2.getApplicationContext();
        this.dbHelper = new AntivirusDao(context2);
        this.packageManager = this.context.getPackageManager();
        this.reportLogger = new PrefsStore("AntivirusReport");
    }

    public final ArrayList<IgnoredApp> getIgnoredApps() {
        ArrayList<IgnoredApp> ignoredApps = new ArrayList<>();
        Cursor query = ((DatabaseHelper) this.dbHelper.primary).getReadableDatabase().query("antivirus_ignore_app", null, null, null, null, null, "timestamp DESC");
        int columnIndex = query.getColumnIndex("package_name");
        // The cursor is closed on both paths. An exception while reading is rethrown, with any
        // close failure attached as suppressed. An empty table gives an empty list.
        try {
            if (query.moveToFirst()) {
                do {
                    ignoredApps.add(new IgnoredApp(query.getString(columnIndex)));
                } while (query.moveToNext());
            }
        } catch (Throwable e1) {
            try {
                query.close();
            } catch (Throwable e2) {
                e1.addSuppressed(e2);
            }
            throw e1;
        }
        query.close();
        return ignoredApps;
    }
}
