/*
 * Lists user-installed apps as SortableItem entries for display and sorting. A lazily created
 * singleton holds the application context. At construction it also looks up the package manager's
 * hidden getPackageSizeInfo method by reflection. getInstalledApps queries the package manager on
 * every call and returns a fresh list.
 */
package app.storage2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.core2.ThLogger;
import app.index.SortableItem;

public final class InstalledAppScanner {
    public static final ThLogger logger = ThLogger.forClass(InstalledAppScanner.class);
    @SuppressLint("StaticFieldLeak")
    public static volatile InstalledAppScanner instance;
    public final Context appContext;
    /**
     * Null when the reflective lookup fails; the failure is only logged, so code using it must
     * check for null first.
     */
    public final Method sizeInfoMethod;

    /**
     * Double-checked locking on the volatile field; the first caller's context fixes the instance,
     * and later contexts are ignored.
     */
    public static InstalledAppScanner getInstance(Context context) {
        if (instance == null) {
            synchronized (InstalledAppScanner.class) {
                if (instance == null) {
                    instance = new InstalledAppScanner(context);
                }
            }
        }
        return instance;
    }

    public InstalledAppScanner(Context context) {
        appContext = context.getApplicationContext();
        Method method = null;
        try {
            PackageManager packageManager = appContext.getPackageManager();
            Class<?> aClass = packageManager.getClass();
            // Looked up on the runtime class of the package manager, since this method is not part
            // of the public PackageManager API.
            method = aClass.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (NoSuchMethodException e) {
            InstalledAppScanner.logger.logError("Create getPackageSizeInfoMethod failed", e);
        }
        sizeInfoMethod = method;
    }

    public interface Callback {
    }

    public ArrayList<SortableItem> getInstalledApps() {
        final Context context = appContext;
        PackageManager packageManager = context.getPackageManager();
        ArrayList<SortableItem> mInstalledApps = new ArrayList<>();
        // Flags 0 asks for basic PackageInfo only, which covers the label, version name and
        // install time used below.
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        String PACKAGE_NAME = context.getPackageName();
        for (int i = 0, size = packageInfoList.size(); i < size; i++) {
            PackageInfo packageInfo = packageInfoList.get(i);
            // ApplicationInfo是PackageInfo的一个成员变量
            boolean isSystem = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // System apps and this app itself are skipped; the package name comparison ignores
            // case.
            if (!isSystem && !PACKAGE_NAME.equalsIgnoreCase(packageInfo.applicationInfo.packageName)) {
                SortableItem sortableItem = new SortableItem(packageInfo.packageName);
                // The label is loaded through the package manager and trimmed before it becomes
                // the title and index key.
                String name = packageInfo.applicationInfo.loadLabel(packageManager).toString().trim();
                sortableItem.setTitleAndIndex(name);
                // sortName receives the version name, which may be null, and timestamp receives
                // the first install time in epoch milliseconds.
                sortableItem.sortName = packageInfo.versionName;
                sortableItem.timestamp = packageInfo.firstInstallTime;
                mInstalledApps.add(sortableItem);
            }
        }
        // Empty when only system apps and this app are installed.
        return mInstalledApps;
    }
}
