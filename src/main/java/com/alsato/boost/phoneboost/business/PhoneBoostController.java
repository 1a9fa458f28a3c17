/*
 * Lists the background apps that a boost may close and closes them through ActivityManager,
 * skipping its own package, system apps and whitelisted apps. scanRunningApps groups the system's
 * running processes by package and sums their memory. When the system reports no process of
 * another app, it instead lists the installed user apps that are not stopped. boost kills each
 * chosen package, adds up the freed memory and records the boost time in PhoneBoostConfig. Both
 * methods read the whitelist afresh on each call, so a change made between a scan and a boost is
 * honoured.
 */
package com.alsato.boost.phoneboost.business;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.alsato.boost.phoneboost.PhoneBoostConfig;
import com.alsato.boost.phoneboost.model.RunningApp;

import app.core2.ThLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the apps running in the background and closes them; the memory boost screens, the one-tap
 * boost, the auto boost and the CPU cooler all go through here. The app itself, system apps and
 * the apps in the boost whitelist are never listed or closed.
 */
public final class PhoneBoostController {
    public static final ThLogger LOG = new ThLogger("PhoneBoostController");
    @SuppressLint("StaticFieldLeak")
    private static volatile PhoneBoostController instance;
    public final Context context;
    public final ActivityManager activityManager;
    public final PackageManager packageManager;

    /**
     * Holding the application context keeps the process-wide instance from holding on to an
     * activity.
     */
    private PhoneBoostController(Context context) {
        this.context = context.getApplicationContext();
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        this.packageManager = this.context.getPackageManager();
    }

    public static PhoneBoostController getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneBoostController.class) {
                if (instance == null) {
                    instance = new PhoneBoostController(context);
                }
            }
        }
        return instance;
    }

    /**
     * What a scan found. isAppMode is true when the system showed no other app's process (Android
     * 8 and later), so the list holds the installed user apps that are not stopped, with no
     * memory figures.
     */
    public static final class ScanResult {
        public final List<RunningApp> apps;
        /**
         * Sum of the listed apps' memory in bytes; it is 0 in app mode.
         */
        public final long totalMemory;
        public final boolean isAppMode;

        public ScanResult(List<RunningApp> apps, long totalMemory, boolean isAppMode) {
            this.apps = apps;
            this.totalMemory = totalMemory;
            this.isAppMode = isAppMode;
        }
    }

    public static final class BoostResult {
        /**
         * Only the apps whose kill call did not throw.
         */
        public final List<RunningApp> killedApps;
        public final long freedMemory;

        public BoostResult(List<RunningApp> killedApps, long freedMemory) {
            this.killedApps = killedApps;
            this.freedMemory = freedMemory;
        }
    }

    public ScanResult scanRunningApps() {
        String ownPackage = context.getPackageName();
        Set<String> whiteList = PhoneBoostConfig.getInstance(context).getWhiteList();

        // Package name -> pids of its processes, from the processes the system reports.
        Map<String, List<Integer>> pidsByPackage = new LinkedHashMap<>();
        // This call may return null; the loop is then skipped and the scan ends in app mode.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                String[] packages = process.pkgList;
                if (packages == null || packages.length == 0) {
                    // A process named "package:service" belongs to that package.
                    String name = process.processName == null ? "" : process.processName;
                    int colon = name.indexOf(':');
                    packages = new String[]{colon < 0 ? name : name.substring(0, colon)};
                }
                for (String packageName : packages) {
                    // Skipping the app's own package here means that a system which reports only
                    // this app's processes leaves the map empty, and so selects app mode.
                    if (packageName == null || packageName.isEmpty() || packageName.equals(ownPackage)) {
                        continue;
                    }
                    List<Integer> pids = pidsByPackage.get(packageName);
                    if (pids == null) {
                        pids = new ArrayList<>();
                        pidsByPackage.put(packageName, pids);
                    }
                    // All pids of a package are gathered so that its memory is read in one call
                    // and summed.
                    pids.add(process.pid);
                }
            }
        }

        boolean isAppMode = pidsByPackage.isEmpty();
        List<RunningApp> apps = new ArrayList<>();
        long totalMemory = 0;
        if (isAppMode) {
            for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
                // Apps in the stopped state (never launched since install or a force stop) and
                // disabled apps are left out.
                if (info.packageName.equals(ownPackage) || whiteList.contains(info.packageName)
                        || isSystemApp(info) || (info.flags & ApplicationInfo.FLAG_STOPPED) != 0 || !info.enabled) {
                    continue;
                }
                // No memory is read for these apps, so totalMemory stays 0.
                apps.add(new RunningApp(info.packageName, getLabel(info)));
            }
        } else {
            for (Map.Entry<String, List<Integer>> entry : pidsByPackage.entrySet()) {
                String packageName = entry.getKey();
                if (whiteList.contains(packageName)) {
                    continue;
                }
                ApplicationInfo info = getApplicationInfo(packageName);
                // A package that PackageManager cannot find is kept and labelled with its package
                // name.
                if (info != null && isSystemApp(info)) {
                    continue;
                }
                RunningApp app = new RunningApp(packageName, info == null ? packageName : getLabel(info));
                app.memorySize = getMemorySize(entry.getValue());
                totalMemory += app.memorySize;
                apps.add(app);
            }
        }
        sortByMemoryThenName(apps);
        LOG.logDebugText("Scanned running apps: " + apps.size() + ", memory: " + totalMemory + ", isAppMode: " + isAppMode);
        return new ScanResult(apps, totalMemory, isAppMode);
    }

    /**
     * Closes the given apps, except the app itself and whitelisted apps, which may have been
     * whitelisted after the list was made. The freed memory is what the closed apps used; when
     * the system reported none of it, it is the rise of the available memory.
     */
    public BoostResult boost(Collection<RunningApp> apps) {
        String ownPackage = context.getPackageName();
        Set<String> whiteList = PhoneBoostConfig.getInstance(context).getWhiteList();
        // Read before any kill, so that the fallback below can measure the rise.
        long availableBefore = getAvailableMemory();
        List<RunningApp> killedApps = new ArrayList<>();
        long freedMemory = 0;
        for (RunningApp app : apps) {
            if (app.packageName.equals(ownPackage) || whiteList.contains(app.packageName)) {
                continue;
            }
            try {
                // This call needs KILL_BACKGROUND_PROCESSES. On a SecurityException the app is
                // logged and left out of the result, and the loop goes on.
                activityManager.killBackgroundProcesses(app.packageName);
            } catch (SecurityException e) {
                LOG.logError("Cannot kill " + app.packageName, e);
                continue;
            }
            killedApps.add(app);
            freedMemory += app.memorySize;
        }
        // When the sizes of the killed apps add up to 0, as when no memory was read for them, the
        // gain in available memory is used instead. For example, 1,000 MB before and 1,150 MB
        // after gives 150 MB, while 1,000 MB and 980 MB give 0 through the clamp.
        if (freedMemory == 0 && !killedApps.isEmpty()) {
            freedMemory = Math.max(0, getAvailableMemory() - availableBefore);
        }
        // Only a boost that closed something updates the time, so the time stays 0 until then.
        if (!killedApps.isEmpty()) {
            PhoneBoostConfig.getInstance(context).setLastBoostTime(System.currentTimeMillis());
        }
        LOG.logDebugText("Boosted, killed: " + killedApps.size() + ", freed: " + freedMemory);
        return new BoostResult(killedApps, freedMemory);
    }

    /**
     * The installed user apps other than this one, sorted by name, for the whitelist screens.
     */
    public List<RunningApp> getUserApps() {
        List<RunningApp> apps = new ArrayList<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            // Unlike the scan, this list includes whitelisted, stopped and disabled apps.
            if (!info.packageName.equals(context.getPackageName()) && !isSystemApp(info)) {
                apps.add(new RunningApp(info.packageName, getLabel(info)));
            }
        }
        sortByMemoryThenName(apps);
        return apps;
    }

    /**
     * An app for a stored package name; an app that is no longer installed shows its package
     * name.
     */
    public RunningApp getApp(String packageName) {
        ApplicationInfo info = getApplicationInfo(packageName);
        return new RunningApp(packageName, info == null ? packageName : getLabel(info));
    }

    public long getAvailableMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Bytes of memory that the system reports as available.
        return memoryInfo.availMem;
    }

    /**
     * Sums the PSS of the given processes in bytes. If the query fails with a runtime exception
     * the result is 0, and the app is still listed with that size.
     */
    private long getMemorySize(List<Integer> pids) {
        int[] pidArray = new int[pids.size()];
        for (int i = 0; i < pidArray.length; i++) {
            pidArray[i] = pids.get(i);
        }
        Debug.MemoryInfo[] infos;
        try {
            infos = activityManager.getProcessMemoryInfo(pidArray);
        } catch (RuntimeException e) {
            LOG.logError("Cannot read process memory", e);
            return 0;
        }
        long size = 0;
        if (infos != null) {
            for (Debug.MemoryInfo info : infos) {
                if (info != null) {
                    // Total PSS is in kB.
                    size += info.getTotalPss() * 1024L;
                }
            }
        }
        return size;
    }

    private ApplicationInfo getApplicationInfo(String packageName) {
        try {
            return packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers treat null as "not installed" and fall back to the package name.
            return null;
        }
    }

    private String getLabel(ApplicationInfo info) {
        CharSequence label = packageManager.getApplicationLabel(info);
        // Falls back to the package name when no label comes back.
        return label == null ? info.packageName : label.toString();
    }

    private static boolean isSystemApp(ApplicationInfo info) {
        // FLAG_SYSTEM is also set on updated system apps, so they are skipped as well.
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Sorts in place: larger memory first, then ties by name ignoring case, so 50 MB comes before
     * 20 MB and "alpha" before "Beta". Comparing with > keeps a long difference from being cut to
     * an int, and String.valueOf turns a null name into "null" instead of throwing.
     */
    private static void sortByMemoryThenName(List<RunningApp> apps) {
        Collections.sort(apps, new Comparator<RunningApp>() {
            @Override
            public int compare(RunningApp a, RunningApp b) {
                if (a.memorySize != b.memorySize) {
                    return a.memorySize > b.memorySize ? -1 : 1;
                }
                return String.valueOf(a.appName).compareToIgnoreCase(String.valueOf(b.appName));
            }
        });
    }
}
