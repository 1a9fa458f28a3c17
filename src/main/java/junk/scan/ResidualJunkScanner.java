/*
 * Lists the subfolders of three shared app folders on external storage. It keeps those whose name
 * contains a dot and matches no installed package, and groups them by package name. Only after
 * every folder is walked are the groups titled from AppNameStore and reported to the callback, so
 * a cancel during the walk reports nothing. findResidualPaths gives the matching folders for one
 * known package name, and isInstalled does the installed check for the scan.
 */
package junk.scan;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import alsato.antivirus.boost.applock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.junk.AppNameStore;
import app.junk.UploadCallback;
import app.util2.FileUtils;
import scan.model.NamedItem;

/**
 * Finds the folders that uninstalled apps left in Android/data, Android/obb and Android/media:
 * a folder named after a package that is no longer installed. The folders of one package become
 * one pre-selected item, titled with the app name remembered from when it was installed.
 */
public final class ResidualJunkScanner implements ServiceDispatcher {
    public static final String[] APP_FOLDERS = {"Android/data", "Android/obb", "Android/media"};

    public final Context context;

    public ResidualJunkScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void scanJunk(UploadCallback callback) {
        PackageManager pm = context.getPackageManager();
        // One item per package: com.a found under both Android/data and Android/obb becomes a
        // single item with two paths and the two sizes added, and items keep their first-seen
        // order.
        Map<String, NamedItem> items = new LinkedHashMap<>();
        File root = Environment.getExternalStorageDirectory();
        for (String appFolder : APP_FOLDERS) {
            File[] dirs = new File(root, appFolder).listFiles();
            // listFiles returns null when the folder is missing or cannot be listed; that folder
            // is then skipped.
            if (dirs == null) {
                continue;
            }
            for (File dir : dirs) {
                if (callback.isCancelled()) {
                    // Returning here drops every item gathered so far without reporting it.
                    return;
                }
                String packageName = dir.getName();
                // A name without a dot, such as "temp", is never taken for a package name and
                // never counted as residue.
                if (!dir.isDirectory() || !packageName.contains(".") || isInstalled(pm, packageName)) {
                    continue;
                }
                long size = FileUtils.getSize(dir);
                if (size <= 0) {
                    continue;
                }
                NamedItem item = items.get(packageName);
                if (item == null) {
                    item = new NamedItem(packageName);
                    items.put(packageName, item);
                }
                item.children.add(dir.getAbsolutePath());
                item.totalSize.addAndGet(size);
            }
        }
        if (items.isEmpty()) {
            return;
        }
        AppNameStore appNameStore = new AppNameStore(context);
        for (NamedItem item : items.values()) {
            String appName = appNameStore.getAppName(item.key);
            // When no name was remembered for the package, the package name itself becomes the
            // title.
            item.title = TextUtils.isEmpty(appName) ? item.key : appName;
            item.subtitle = context.getString(R.string.comment_suggest_to_clean);
            item.checked = true;
            callback.addSize(item.totalSize.get());
            callback.addGroup(item);
        }
    }

    /**
     * The folders an app of this package leaves behind on external storage, where they exist.
     */
    public static List<String> findResidualPaths(String packageName) {
        List<String> paths = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        for (String appFolder : APP_FOLDERS) {
            File dir = new File(new File(root, appFolder), packageName);
            if (dir.isDirectory()) {
                paths.add(dir.getAbsolutePath());
            }
        }
        return paths;
    }

    /**
     * Any package name that PackageManager cannot resolve counts as not installed.
     */
    private static boolean isInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
