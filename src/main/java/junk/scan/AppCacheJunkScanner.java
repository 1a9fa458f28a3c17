/*
 * Walks the installed apps from PackageManager and looks for each one's cache folder under
 * external storage's Android/data. Each folder with a positive size is reported to the callback,
 * first as a size increment and then as a group item. The callback's cancel flag is checked before
 * each app, so a cancelled scan stops with only the items reported so far.
 */
package junk.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import alsato.antivirus.boost.applock.R;

import java.io.File;
import java.util.List;

import app.junk.UploadCallback;
import app.util2.FileUtils;
import scan.model.PackageItem;

/**
 * Finds the external cache folder (Android/data/&lt;package&gt;/cache) of every installed app;
 * each non-empty one becomes a pre-selected cache item named after its app.
 */
public final class AppCacheJunkScanner implements ServiceDispatcher {
    public final Context context;

    public AppCacheJunkScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void scanJunk(UploadCallback callback) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        File dataDir = new File(Environment.getExternalStorageDirectory(), "Android/data");
        for (ApplicationInfo app : apps) {
            if (callback.isCancelled()) {
                return;
            }
            File cacheDir = new File(new File(dataDir, app.packageName), "cache");
            if (!cacheDir.isDirectory()) {
                continue;
            }
            long size = FileUtils.getSize(cacheDir);
            // Folders whose measured size is zero or less are left out, so no item offers nothing
            // to free.
            if (size <= 0) {
                continue;
            }
            PackageItem item = new PackageItem(app.packageName);
            item.items.add(cacheDir.getAbsolutePath());
            // The cache folder is the item's only path, and its size is set once rather than added
            // to.
            item.totalSize.set(size);
            item.title = String.valueOf(pm.getApplicationLabel(app));
            item.subtitle = context.getString(R.string.comment_suggest_to_clean);
            item.checked = true;
            callback.addSize(size);
            callback.addGroup(item);
        }
    }
}
