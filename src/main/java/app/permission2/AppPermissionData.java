/*
 * Reads installed packages through the PackageManager and classifies their requested permissions
 * against PermissionGroups.sensitivePermissionGroups. loadPermissionApps builds one PermissionItem
 * per non-system app other than this one, holding a bit mask and a count of sensitive matches, and
 * sorts the items by that count. loadPermissionLabels calls it and files the apps under each
 * permission label by mask bit. loadAppPermissions splits one app's permissions into a sensitive
 * group and a normal group, each with its granted state. getInstance shares one object that holds
 * the application context.
 */
package app.permission2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.annotation.WorkerThread;

import alsato.antivirus.boost.applock.R;
import app.core2.ThLogger;
import app.permission.PermissionList;
import app.permission3.AdResult;
import app.permission3.EmptyPermissionItem;
import app.permission3.PermissionGroup;
import app.permission3.PermissionItem;
import app.permission3.PermissionState;
import com.alsato.boost.permissionmanager.model.AppPermissionViewModel;
import com.alsato.boost.permissionmanager.model.EmptyAppPermissionViewModel;
import ui.expandable.ExpandableGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppPermissionData {
    public static final ThLogger logger = ThLogger.forClass(AppPermissionData.class);
    /**
     * Set once by getInstance. It is volatile so that a thread reading it as non-null also sees
     * the finished object.
     */
    public static volatile AppPermissionData sInstance;
    public final Context context;

    // 构造方法，接收 Context
    public AppPermissionData(Context context) {
        // Stores the application context rather than the one passed in, so the shared instance
        // keeps no activity alive.
        this.context = context.getApplicationContext();
    }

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
        // Returns null rather than an empty list when no package manager is available;
        // loadPermissionLabels allows for that.
        if (pm == null) {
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
            // FLAG_UPDATED_SYSTEM_APP also drops system apps that have been updated.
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
            // is still added, with sensitivePermissionCount 0.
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
                        // Bit "count" marks the group, and sensitivePermissionCount counts matching
                        // permission names. Example: FINE and COARSE location plus CAMERA give bits
                        // 5 and 3 (sensitivePermissionFlag 40) and sensitivePermissionCount 3.
                        permissionItem.sensitivePermissionFlag |= 1 << permissionGroup.count;
                        permissionItem.sensitivePermissionCount++;
                    }
                }
            }
            // An app with flag 0 lands in no label in loadPermissionLabels.
            permissionItems.add(permissionItem);
        }

        // 排序
        Collections.sort(permissionItems, (item1, item2) -> {
            // Orders by sensitivePermissionCount from high to low, then by app name ignoring case.
            // Example: "Maps" with 3, "Clock" with 0 and "camera" with 3 sort as camera, Maps,
            // Clock.
            int usageCount1 = item1.sensitivePermissionCount;
            int usageCount2 = item2.sensitivePermissionCount;
            if (usageCount1 == usageCount2) {
                return item1.appName.compareToIgnoreCase(item2.appName);
            }
            // Returning 1 for the smaller count puts that item later. Equal counts return above,
            // so 0 is never needed here.
            return usageCount1 < usageCount2 ? 1 : -1;
        });

        return permissionItems;
    }

    /**
     * Groups the apps by sensitive-permission label: label i holds every app whose flag has bit i,
     * in the order loadPermissionApps sorts them. A label no app uses holds one EmptyPermissionItem.
     */
    @WorkerThread
    public ArrayList<AdResult> loadPermissionLabels() {
        // Each label's labelType is used as a bit index. A label collects apps only if that index
        // equals some PermissionGroup count.
        PermissionList labels = new PermissionList(context);
        // The apps are loaded once and scanned again for every label, so an app with several bits
        // appears under several labels.
        ArrayList<PermissionItem> apps = loadPermissionApps();
        for (AdResult label : labels) {
            // When loadPermissionApps returned null, no app is added and every label ends up
            // holding only the placeholder.
            if (apps != null) {
                for (PermissionItem app : apps) {
                    // Example: an app with flag 40 has bits 3 and 5, so it goes under the labels
                    // whose labelType is 3 or 5.
                    if ((app.sensitivePermissionFlag & (1 << label.labelType)) != 0) {
                        label.items.add(app);
                    }
                }
            }
            if (label.items.isEmpty()) {
                label.items.add(new EmptyPermissionItem());
            }
        }
        return labels;
    }

    /**
     * The permissions one app requests, in two groups: sensitive ones first, then normal ones. A
     * permission counts as granted when the package manager reports it granted to the app. An
     * empty group holds one placeholder with its message; an app that is not installed gives two
     * placeholders.
     */
    @WorkerThread
    public ArrayList<ExpandableGroup<AppPermissionViewModel>> loadAppPermissions(String packageName) {
        ArrayList<AppPermissionViewModel> sensitive = new ArrayList<>();
        ArrayList<AppPermissionViewModel> normal = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        try {
            // A missing package throws here. The catch below logs it, and both lists stay empty
            // for the placeholder steps.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            // This array lines up with requestedPermissions by index.
            int[] flags = packageInfo.requestedPermissionsFlags;
            if (permissions != null) {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    // A permission counts as granted only when the flags array exists, reaches
                    // index i and has REQUESTED_PERMISSION_GRANTED set. A missing or shorter array
                    // makes it read as not granted.
                    boolean granted = flags != null && i < flags.length
                            && (flags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
                    boolean isSensitive = false;
                    // A permission is sensitive when it is in any group. The loop stops at the
                    // first match, so unlike loadPermissionApps a name in two groups is not
                    // counted twice.
                    for (PermissionGroup permissionGroup : PermissionGroups.sensitivePermissionGroups) {
                        if (permissionGroup.names.contains(permission)) {
                            isSensitive = true;
                            break;
                        }
                    }
                    // The system label when the permission is known, otherwise its name.
                    String label = permission;
                    try {
                        // An empty system label also falls back to the name. NameNotFoundException
                        // is swallowed so that one undefined permission does not end the loop.
                        PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
                        CharSequence loaded = permissionInfo.loadLabel(pm);
                        if (loaded != null && loaded.length() > 0) {
                            label = loaded.toString();
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                    AppPermissionViewModel viewModel = new AppPermissionViewModel(label, permission,
                            new PermissionState(permission, granted, isSensitive));
                    if (isSensitive) {
                        sensitive.add(viewModel);
                    } else {
                        normal.add(viewModel);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            logger.logError("Package not found: " + packageName, e);
        }
        if (sensitive.isEmpty()) {
            sensitive.add(new EmptyAppPermissionViewModel(context.getString(R.string.comment_permission_empty_sensitive), true));
        }
        if (normal.isEmpty()) {
            normal.add(new EmptyAppPermissionViewModel(context.getString(R.string.comment_permission_empty_normal), false));
        }
        // The sensitive group is always at index 0 and the normal group at index 1.
        ArrayList<ExpandableGroup<AppPermissionViewModel>> groups = new ArrayList<>();
        groups.add(new ExpandableGroup<>("sensitive_permission", sensitive));
        groups.add(new ExpandableGroup<>("normal_permission", normal));
        return groups;
    }
}
