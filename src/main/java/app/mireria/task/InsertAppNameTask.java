/*
 * Syncs installed apps into the package-to-name table in the background. It first loads every
 * stored row into a map keyed by package name. Apps whose stored name differs from their current
 * title are updated in place. Apps with no stored name are collected for insertion. Those are
 * written inside one transaction, and the scan time is recorded only when the whole run succeeds.
 */
package app.mireria.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alsato.boost.main.ui.presenter.MainPresenter;

import app.ads.UiCallbackAdapter;
import app.core2.ThLogger;
import app.database.PackageNameDatabase;
import app.index.SortableItem;
import app.junk.AppNameStore;
import app.storage2.InstalledAppScanner;
import app.db.DatabaseHelper;
import asynctask.BackgroundTask;
import util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class InsertAppNameTask extends BackgroundTask<Void, Void, Boolean>
{
    public static final ThLogger LOG = ThLogger.forClass(InsertAppNameTask.class);

    public interface AppNameListener
    {
    }

    public AppNameListener listener;
    @SuppressLint("StaticFieldLeak") public final Context context;
    public final AppNameStore packageLookup;

    public InsertAppNameTask(Context context)
    {
        this.context = context.getApplicationContext();
        // The store's database is used for reads, updates and inserts in the background method.
        this.packageLookup = new AppNameStore(this.context);
    }

    @Override
    public void onPostRun(Boolean success)
    {
        if(listener != null && success)
        {
            Context listenerContext = (Context) ((UiCallbackAdapter) listener).target;
            long currentTimeMillis = System.currentTimeMillis();
            SharedPreferences sharedPreferences = listenerContext.getSharedPreferences("main", 0);
            SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
            if(editor != null)
            {
                editor.putLong("last_scan_app_name_time", currentTimeMillis);
                editor.apply();
            }
            MainPresenter.LOG.logDebug("Insert app name into db complete");
        }
    }

    @Override
    public Boolean runInBackground(Void... params)
    {
        List<? extends SortableItem> localApps = InstalledAppScanner.getInstance(context).getInstalledApps();
        // With no installed apps there is nothing to sync, so the run counts as successful.
        if(CollectionUtils.isEmpty(localApps)) return Boolean.TRUE;
        List<SortableItem> unknownApps = new ArrayList<>();
        PackageNameDatabase database = this.packageLookup.database;
        HashMap<String, String> packageToName = new HashMap<>();
        SQLiteDatabase readableDatabase = ((DatabaseHelper) database.primary).getReadableDatabase();
        Cursor cursor = null;
        try
        {
            // Reads every row without filters; a package name that appears twice keeps the later
            // row's name in the map.
            cursor = readableDatabase.query("package_to_name", new String[]{"app_name", "package_name"}, null, null, null, null, null, null);
            if(cursor != null)
            {
                int appNameIndex = cursor.getColumnIndex("app_name");
                int packageNameIndex = cursor.getColumnIndex("package_name");
                if(cursor.moveToFirst())
                {
                    do
                    {
                        String appName = cursor.getString(appNameIndex);
                        packageToName.put(cursor.getString(packageNameIndex), appName);
                    } while(cursor.moveToNext());
                }
            }
        }
        finally
        {
            // Closed in finally, so a failing query or read does not leave the cursor open.
            if(cursor != null) cursor.close();
        }

        // When the table is empty this block is skipped and every installed app goes on to be
        // inserted.
        if(!CollectionUtils.isMapEmpty(packageToName))
        {
            for(SortableItem app: localApps)
            {
                String appName = app.title;
                String packageName = app.key;
                String nameInDb = packageToName.get(packageName);
                // A stored name that is null or empty counts as unknown. An app with a null title
                // and a stored name is neither updated nor inserted.
                if(TextUtils.isEmpty(nameInDb)) unknownApps.add(app);
                else if(appName != null && !nameInDb.equals(appName))
                    if(!database.updateAppName(app.title, packageName))
                        LOG.logError("Update app name failed, app name: " + app.title + " ," + "package name: " + packageName, null);
            }
            // From here on only packages missing from the table remain.
            localApps = unknownApps;
        }

        if(CollectionUtils.isEmpty(localApps)) return Boolean.TRUE;

        // All names go in one transaction; a failed insert leaves it unsuccessful so nothing is kept
        boolean successful = true;
        if(!CollectionUtils.isEmpty(localApps))
        {
            SQLiteDatabase writableDatabase = ((DatabaseHelper) database.primary).getWritableDatabase();
            writableDatabase.beginTransaction();
            try
            {
                for(SortableItem app: localApps)
                {
                    String packageName = app.key;
                    if(!database.insertAppName(app.title, packageName))
                    {
                        PackageNameDatabase.logger.logError("Insert data failed, app name: " + app.title + ", package name: " + packageName, null);
                        successful = false;
                        break;
                    }
                }
                // Without this call, endTransaction rolls back every insert made in the loop.
                if(successful) writableDatabase.setTransactionSuccessful();
            }
            finally
            {
                writableDatabase.endTransaction();
            }
        }
        if(!successful) LOG.logError("Insert package name and app name failed", null);
        return successful;
    }
}
