/*
 * Builds, for an RxJava observable, the list of launchable apps along with their
 * notification-interception settings. It queries launcher activities and loads every row of
 * notification_clean_config into TelsaRaConfig objects. It then pairs each launcher package with
 * its stored row, creating and inserting a new row through TelsaRaManager when none exists. Labels
 * and sort keys are filled in, and the list is sorted and emitted once through onNext.
 */
package app.telsara;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.notification2.TelsaRaConfigCursor;
import app.notification2.TelsaRaDatabase;
import app.telsara.model.TelsaRaConfig;
import apputil.AppInstallUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class InstalledAppLoader implements ObservableOnSubscribe<List<TelsaRaConfig>> {
    public final PackageManager packageManager;
    public final Context context;

    public InstalledAppLoader(Context context, PackageManager pm) {
        this.packageManager = pm;
        this.context = context;
    }

    @Override
    public final void subscribe(ObservableEmitter<List<TelsaRaConfig>> emitter) {
        Intent intent = new Intent();
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setAction("android.intent.action.MAIN");
        PackageManager pm = this.packageManager;
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        ArrayList configs = new ArrayList();

        Context context = this.context;
        SQLiteOpenHelper dbHelper = TelsaRaDatabase.getInstance(context);
        context.getApplicationContext();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Reads all config rows ordered by package name; only package_name and intercept_type are
        // used.
        Cursor baseCursor = db.query("notification_clean_config", null, null, null, null, null, "package_name ASC", null);

        TelsaRaConfigCursor cursor = null;
        try {
            cursor = new TelsaRaConfigCursor(baseCursor);
            Cursor rows = cursor.cursor;

            if (cursor.moveToFirst()) {
                do {
                    String pkg = rows.getString(cursor.packageNameColumn);
                    TelsaRaConfig config = new TelsaRaConfig(pkg);
                    config.interceptType = rows.getInt(cursor.interceptTypeColumn);
                    configs.add(config);
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        ArrayList result = new ArrayList();
        HashSet seen = new HashSet();

        for (ResolveInfo info : apps) {
            String pkg = info.activityInfo.packageName;

            // One hard-coded package is left out. The seen set drops repeats, since an app with
            // several launcher activities resolves more than once.
            if (pkg.equalsIgnoreCase("alsato.antivirus.boost.applock") || seen.contains(pkg)) {
                continue;
            }

            boolean found = false;
            // A linear search over the stored configs for each app. Stored rows for packages
            // without a launcher activity never reach the result.
            for (Object cfgObj : configs) {
                TelsaRaConfig candidate = (TelsaRaConfig) cfgObj;
                if (!candidate.packageName.equals(pkg)) {
                    continue;
                }

                CharSequence label = info.loadLabel(pm);
                String labelStr = label.toString().trim();
                candidate.appName = labelStr;

                // An empty label leaves sortKey at its default.
                if (!TextUtils.isEmpty(labelStr)) {
                    candidate.sortKey = AppInstallUtils.toSortKey(labelStr);
                }

                result.add(candidate);
                seen.add(pkg);
                found = true;
                break;
            }

            if (!found) {
                // A package with no stored row gets one now, with an intercept type chosen by the
                // protected list.
                TelsaRaConfig newConfig = TelsaRaManager.getInstance(context).addPackageConfig(pkg);
                CharSequence label = info.loadLabel(pm);
                String labelStr = label.toString().trim();
                newConfig.appName = labelStr;

                if (!TextUtils.isEmpty(labelStr)) {
                    newConfig.sortKey = AppInstallUtils.toSortKey(labelStr);
                }

                result.add(newConfig);
                seen.add(pkg);
            }
        }

        // Ordering follows TelsaRaConfig's natural ordering.
        Collections.sort(result);

        NotificationSummaryLoader.LOG.logDebugText("Get packages, size: " + result.size());
        // Emits one list per subscription.
        emitter.onNext(result);
    }
}
