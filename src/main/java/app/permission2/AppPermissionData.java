package app.permission2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.WorkerThread;

import app.core2.ThLogger;
import app.permission3.PermissionGroup;
import app.permission3.PermissionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppPermissionData {
    public static final ThLogger logger = ThLogger.forClass(AppPermissionData.class);
    public static volatile AppPermissionData sInstance;
    public final Context context;

    // 构造方法，接收 Context
    public AppPermissionData(Context context) {
        // Keeps only the application context, so the long-lived singleton does not hold the
        // caller's Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked lazy creation; sInstance is volatile so other threads see a fully built
     * object. The context of later calls is ignored.
     */
    public static AppPermissionData getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppPermissionData.class) {
                if (sInstance == null) {
                    sInstance = new AppPermissionData(context);
                }
            }
        }
        return sInstance;
    }


    // 加载使用了敏感权限的应用信息
    @WorkerThread
    public ArrayList<PermissionItem> loadPermissionApps() {
        ArrayList<PermissionItem> permissionItems = new ArrayList<>();

        PackageManager pm = null;
        if (context != null) {
            pm = context.getPackageManager();
        }
        if (pm == null) {
            // Returns null rather than an empty list here, so callers must check for null.
            return null;
        }

        // 获取包含权限的安装包列表
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);

        // 获取当前应用的包名
        String selfPackageName = context.getPackageName();
        // 遍历安装包列表
        for (PackageInfo packageInfo : packageInfoList) {
            // 排除系统应用
            int flags = packageInfo.applicationInfo.flags;
            // Updated system apps are skipped as well as preinstalled ones.
            if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                continue;
            }

            // 排除本应用
            if (selfPackageName.equalsIgnoreCase(packageInfo.packageName)) {
                continue;
            }

            // 获取应用使用的所有权限，没有则跳过
            String[] permissions = packageInfo.requestedPermissions;
            // Only apps declaring no permissions are dropped; an app with no sensitive permission
            // is still added, with usageCount 0.
            if (permissions == null) {
                continue;
            }

            // 获取权限使用详情
            String packageName = packageInfo.packageName;
            String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            PermissionItem permissionItem = new PermissionItem(appName, packageName);
            for (String permission : permissions) {
                for (PermissionGroup permissionGroup : PermissionGroups.sensitivePermissionGroups) {
                    if (permissionGroup.names.contains(permission)) {
                        // Bit "count" marks the group, and usageCount counts matching permission
                        // names. Example: FINE and COARSE location plus CAMERA give bits 5 and 3
                        // (lastUsed 40) and usageCount 3.
                        permissionItem.lastUsed |= 1 << permissionGroup.count;
                        permissionItem.usageCount++;
                    }
                }
            }
            permissionItems.add(permissionItem);
        }

        // 排序
        Collections.sort(permissionItems, (item1, item2) -> {
            int usageCount1 = item1.usageCount;
            int usageCount2 = item2.usageCount;
            if (usageCount1 == usageCount2) {
                return item1.appName.compareToIgnoreCase(item2.appName);
            }
            return usageCount1 < usageCount2 ? 1 : -1;
        });

        return permissionItems;
    }
}
