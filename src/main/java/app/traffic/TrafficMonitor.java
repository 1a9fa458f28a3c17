/*
 * Samples per-app and device-wide network traffic every four seconds while a monitoring session
 * runs, and posts the device transfer rate on the default EventBus. MonitorThread builds a
 * snapshot of candidate apps with cumulative per-uid byte counts from NetworkStatsManager, taking
 * the list of apps from a source chosen by platform level. It then sleeps, and attributeTraffic
 * re-reads those counts and turns the difference into per-app deltas. The uidByPackage cache is
 * shared between getRecentApps and the thread's process and service scans. The thread runs only
 * while monitorStartTime still equals the value it was created with, so clearing or replacing that
 * field ends it.
 */
package app.traffic;

import app.core.AppAdsManager;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseLongArray;

import androidx.annotation.RequiresApi;

import util.CollectionUtils;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.core2.CrashReporter;
import app.core2.ThLogger;

import app.junk.AppNameStore;

import app.usage2.AppItem;
import app.usage2.AppUsageStats;
import app.usage2.TimeRange;

import org.greenrobot.eventbus.EventBus;

import util.AppUtils;

public final class TrafficMonitor {

    /**
     * Application context, so the long-lived monitor and the static instance field do not keep a
     * caller's Activity alive.
     */
    public final android.content.Context appContext;

    public final ActivityManager activityManager;
    public final NetworkStatsManager networkStatsManager;
    public final UsageStatsManager usageStatsManager;
    public final PackageManager packageManager;
    /**
     * Package name to uid cache; getRecentApps writes it under the TrafficMonitor.class lock, and
     * the process and service scans in MonitorThread also write it.
     */
    public final HashMap uidByPackage;

    @SuppressLint("StaticFieldLeak")
    public static volatile TrafficMonitor instance;

    /**
     * Device totals at the previous speed sample, first read at construction. The first sample of
     * a session therefore spans everything since construction or since the previous session's last
     * sample, not just four seconds.
     */
    public volatile long lastRxBytes = TrafficStats.getTotalRxBytes();
    public volatile long lastTxBytes = TrafficStats.getTotalTxBytes();
    /**
     * Session token: the elapsedRealtime of the latest start, or 0 when stopped. It is volatile
     * because MonitorThread polls it from its own thread.
     */
    public volatile long monitorStartTime = 0;
    public boolean enabled = false;
    /**
     * First source for labels; getAppLabel falls back to PackageManager when it yields an empty
     * label.
     */
    public final AppNameStore labelResolver;

    @SuppressLint("HardwareIds")
    public TrafficMonitor(android.content.Context context) {
        appContext = context.getApplicationContext();
        packageManager = appContext.getPackageManager();
        activityManager = (ActivityManager) appContext.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        final ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        final TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        networkStatsManager = (NetworkStatsManager) appContext.getSystemService(android.content.Context.NETWORK_STATS_SERVICE);
        usageStatsManager = (UsageStatsManager) appContext.getSystemService(android.content.Context.USAGE_STATS_SERVICE);
        uidByPackage = new HashMap();
        new HashMap();
        labelResolver = new AppNameStore(appContext);
    }

    /**
     * Returns "" for an empty name. Otherwise it returns the resolver's label, or the
     * PackageManager label when that is empty. If the package is not installed, the error is
     * logged and the resolver's result is returned unchanged.
     */
    public final String getAppLabel(String packageName) {
        PackageManager pm = this.packageManager;

        if (TextUtils.isEmpty(packageName)) return "";

        String label = labelResolver.getAppName(packageName);

        if (TextUtils.isEmpty(label)) {
            try {
                label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                LOG.logError(null, e);
            }
        }

        return label;
    }

    public static final ThLogger LOG = ThLogger.forClass(TrafficMonitor.class);

    /**
     * Totals cumulative bytes per uid over mobile and Wi-Fi from epoch 0 to now and returns a (tx,
     * rx) pair of maps. A uid seen on both networks gets the sum: for example, 100 tx bytes on
     * mobile plus 300 on Wi-Fi gives 400. On any exception the maps hold whatever was added before
     * it, and both summaries are still closed.
     */
    @RequiresApi(api = 23)
    public final Pair<SparseLongArray, SparseLongArray> querySummaryBytesByUid() {
        NetworkStats summary = null;
        NetworkStats summary1 = null;
        SparseLongArray txMap = new SparseLongArray();
        SparseLongArray rxMap = new SparseLongArray();
        try {
            summary = networkStatsManager.querySummary(ConnectivityManager.TYPE_MOBILE, null, 0, System.currentTimeMillis());
            summary1 = networkStatsManager.querySummary(ConnectivityManager.TYPE_WIFI, null, 0, System.currentTimeMillis());
            NetworkStats.Bucket summaryEntry = new NetworkStats.Bucket();
            while (summary.hasNextBucket()) {
                summary.getNextBucket(summaryEntry);
                int uid = summaryEntry.getUid();
                // SparseLongArray.get returns 0 for a missing uid, so both branches amount to
                // adding the bucket's bytes to the running total.
                if (txMap.get(uid) != 0) {
                    txMap.put(uid, txMap.get(uid) + summaryEntry.getTxBytes());
                } else {
                    txMap.put(uid, summaryEntry.getTxBytes());
                }
                if (rxMap.get(uid) != 0) {
                    rxMap.put(uid, rxMap.get(uid) + summaryEntry.getRxBytes());
                } else {
                    rxMap.put(uid, summaryEntry.getRxBytes());
                }
            }
            // Wi-Fi buckets add onto the same maps, so the result is not split by network.
            NetworkStats.Bucket summaryEntry1 = new NetworkStats.Bucket();
            while (summary1.hasNextBucket()) {
                summary1.getNextBucket(summaryEntry1);
                int uid = summaryEntry1.getUid();
                if (txMap.get(uid) != 0) {
                    txMap.put(uid, txMap.get(uid) + summaryEntry1.getTxBytes());
                } else {
                    txMap.put(uid, summaryEntry1.getTxBytes());
                }
                if (rxMap.get(uid) != 0) {
                    rxMap.put(uid, rxMap.get(uid) + summaryEntry1.getRxBytes());
                } else {
                    rxMap.put(uid, summaryEntry1.getRxBytes());
                }
            }
        } catch(Exception e) {
            LOG.logError(null, e);
            CrashReporter.getInstance().reportException(e);
        } finally {
            if (summary != null) summary.close();
            if (summary1 != null) summary1.close();
        }
        return new Pair<>(txMap, rxMap);
    }

    /**
     * Lists each distinct package that has any usage event from one hour ago up to 2.5 seconds
     * past now, in the order of each package's first event. Each item carries its uid, or -1 when
     * the name is empty or the package is not installed.
     */
    public final ArrayList getRecentApps() {
        final ArrayList items = new ArrayList();
        final HashSet<String> packageNameSet = new HashSet<>();
        final long now = System.currentTimeMillis();
        final UsageEvents events = usageStatsManager.queryEvents(now - 3600000L, now + 2500L);
        if (events != null) {
            final UsageEvents.Event event = new UsageEvents.Event();
            while (events.hasNextEvent()) {
                if (events.getNextEvent(event)) {
                    final String packageName = event.getPackageName();
                    // Only the first event for a package creates an item; later events for that
                    // package are skipped.
                    if (!packageNameSet.contains(packageName)) {
                        packageNameSet.add(packageName);
                        final AppItem item = new AppItem(packageName);
                        int uid = -1;
                        if (!TextUtils.isEmpty(packageName)) {
                            if (uidByPackage.containsKey(packageName)) {
                                uid = (int) uidByPackage.get(packageName);
                            } else {
                                // The check is repeated under the class lock because another
                                // thread may have filled the entry while this one waited, so
                                // concurrent callers ask PackageManager for a package only once.
                                synchronized (TrafficMonitor.class) {
                                    try {
                                        if (uidByPackage.containsKey(packageName)) {
                                            uid = (int) uidByPackage.get(packageName);
                                        } else {
                                            uid = packageManager.getPackageInfo(packageName, 0).applicationInfo.uid;
                                            uidByPackage.put(packageName, uid);
                                        }
                                    } catch (PackageManager.NameNotFoundException e) {
                                        // The item is still added, with uid -1.
                                        LOG.logInfo("PackageName Not Found: " + packageName);
                                    }
                                }
                            }
                        }
                        item.uid = uid;
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Reports whether the uid has any bytes in the latest mobile bucket or the latest Wi-Fi bucket
     * since epoch 0. A query failure is logged and reported and keeps the count from any bucket
     * read before it, so a failure before any bucket yields false.
     */
    public final boolean hasNetworkUsage(int uid) {
        NetworkStats summary = null;
        NetworkStats summary1 = null;
        long mobileBytes = 0;
        long wifiBytes = 0;
        try {
            summary = networkStatsManager.queryDetailsForUid(ConnectivityManager.TYPE_MOBILE, null, 0, System.currentTimeMillis(), uid);
            summary1 = networkStatsManager.queryDetailsForUid(ConnectivityManager.TYPE_WIFI, null, 0, System.currentTimeMillis(), uid);
            NetworkStats.Bucket summaryEntry = new NetworkStats.Bucket();
            // only the last bucket of each network counts
            while (summary.hasNextBucket()) {
                summary.getNextBucket(summaryEntry);
                mobileBytes = summaryEntry.getRxBytes() + summaryEntry.getTxBytes();
            }
            NetworkStats.Bucket summaryEntry1 = new NetworkStats.Bucket();
            while (summary1.hasNextBucket()) {
                summary1.getNextBucket(summaryEntry1);
                wifiBytes = summaryEntry1.getRxBytes() + summaryEntry1.getTxBytes();
            }
        } catch(Exception e) {
            LOG.logError(null, e);
            CrashReporter.getInstance().reportException(e);
        } finally {
            if (summary != null) summary.close();
            if (summary1 != null) summary1.close();
        }
        return mobileBytes + wifiBytes > 0;
    }

    /**
     * Turns a snapshot taken four seconds earlier into per-app deltas. On entry each item's
     * dataSize and cacheSize hold its cumulative tx and rx bytes, and startTime and endTime hold
     * the device tx and rx totals at snapshot time. On return backgroundTime and foregroundTime
     * hold the tx and rx deltas, and the other four fields hold the new totals. Returns null for
     * null input.
     */
    public final AppUsageStats attributeTraffic(AppUsageStats traffic) {
        if (traffic == null) {
            return null;
        }
        final Pair<SparseLongArray, SparseLongArray> trafficData = querySummaryBytesByUid();
        final SparseLongArray txBytesByUid = trafficData.first;
        final SparseLongArray rxBytesByUid = trafficData.second;
        long appTxDelta = 0;
        long appRxDelta = 0;
        for (AppItem item : traffic.apps) {
            final int uid = item.uid;
            final long txTraffic = (txBytesByUid.get(uid) != 0) ? txBytesByUid.get(uid) : 0;
            final long rxTraffic = (rxBytesByUid.get(uid) != 0) ? rxBytesByUid.get(uid) : 0;
            // The delta is halved: with 1000 tx bytes in the snapshot and 3000 now, txDelta is
            // (3000 - 1000) / 2 = 1000.
            final long txDelta = (txTraffic - item.dataSize) / 2;
            final long rxDelta = (rxTraffic - item.cacheSize) / 2;
            // Negative deltas are stored as 0 but still enter the unclamped sums below.
            item.backgroundTime = txDelta < 0 ? 0 : txDelta;
            item.foregroundTime = rxDelta < 0 ? 0 : rxDelta;
            appTxDelta += txDelta;
            appRxDelta += rxDelta;
            // Overwriting with the current totals makes each item the baseline for a later call.
            item.dataSize = txTraffic;
            item.cacheSize = rxTraffic;
        }
        // Sorting uses AppItem's natural order, so index 0 below means the first item after
        // sorting.
        Collections.sort(traffic.apps);
        final long currentTxTraffic = TrafficStats.getTotalTxBytes();
        final long currentRxTraffic = TrafficStats.getTotalRxBytes();
        // startTime and endTime carry the snapshot's device tx and rx byte totals, not times.
        final long totalTxDelta = currentTxTraffic - traffic.startTime;
        final long totalRxDelta = currentRxTraffic - traffic.endTime;
        // The remainder is the device traffic not covered by app deltas; for example, 5000 device
        // tx bytes minus 3000 from apps leaves 2000.
        final long systemTxDelta = totalTxDelta - appTxDelta;
        final long systemRxDelta = totalRxDelta - appRxDelta;
        final List<AppItem> filteredApps = traffic.apps;
        // traffic not accounted to any app goes to a listed app, else to the first one
        if ((appTxDelta + appRxDelta) > 0) {
            if (totalTxDelta > appTxDelta) {
                if (!CollectionUtils.isEmpty(filteredApps))
                    filteredApps.get(0).backgroundTime = filteredApps.get(0).backgroundTime + systemTxDelta;
            }
            if (totalRxDelta > appRxDelta) {
                if (!CollectionUtils.isEmpty(filteredApps))
                    filteredApps.get(0).foregroundTime = filteredApps.get(0).foregroundTime + systemRxDelta;
            }
        } else if (!CollectionUtils.isEmpty(filteredApps)) {
            // Lazily creates the shared whitelist with double-checked locking on its class.
            if (PackageWhitelist.instance == null) {
                synchronized (PackageWhitelist.class) {
                    if (PackageWhitelist.instance == null) {
                        PackageWhitelist.instance = new PackageWhitelist();
                    }
                }
            }
            final ArrayList ignoredPackages = PackageWhitelist.instance.ignoredPackages;
            // The list is filled once, on the first call that reaches this branch and finds it
            // empty.
            if (ignoredPackages.isEmpty()) {
                ignoredPackages.add("com.cleanmaster.mguard");
                ignoredPackages.add("com.lionmobi.powerclean");
                ignoredPackages.add("com.whatsapp");
                ignoredPackages.add("com.instagram.android");
                ignoredPackages.add("com.android.chrome");
                ignoredPackages.add("com.facebook.katana");
                ignoredPackages.add("com.tencent.mm");
                ignoredPackages.add("com.facebook.orca");
                ignoredPackages.add("com.tencent.mobileqq");
            }
            boolean found = false;
            // The first item in sorted order whose package is in the list takes both remainders,
            // and the loop stops there.
            for (AppItem item : filteredApps) {
                if (ignoredPackages.contains(item.packageName)) {
                    item.backgroundTime = item.backgroundTime + systemTxDelta;
                    item.foregroundTime = item.foregroundTime + systemRxDelta;
                    found = true;
                    break;
                }
            }
            if (!found) {
                filteredApps.get(0).backgroundTime = filteredApps.get(0).backgroundTime + systemTxDelta;
                filteredApps.get(0).foregroundTime = filteredApps.get(0).foregroundTime + systemRxDelta;
            }
        }
        // The new device totals become the baseline for any later call on this object.
        traffic.startTime = currentTxTraffic;
        traffic.endTime = currentRxTraffic;
        return traffic;
    }

    /**
     * Polling loop for one session; sessionStart is the monitorStartTime value it was started for.
     */
    public final class MonitorThread extends Thread {

        public final long sessionStart;

        public MonitorThread(long sessionStart) {
            this.sessionStart = sessionStart;
        }

        @Override
        public final void run() {
            // Exits once the field is cleared by a stop or replaced by a newer start. The check
            // happens only at the top of each pass, so a pass in progress, including its
            // four-second sleep, finishes first.
            while (sessionStart == monitorStartTime) {
                AppUsageStats currentTraffic = null;
                // Without usage access no snapshot is built, currentTraffic stays null and only
                // the speed is posted.
                if (AppAdsManager.hasUsageAccess(appContext)) {
                    final TrafficMonitor monitor = TrafficMonitor.this;
                    final int sdkVersion = Build.VERSION.SDK_INT;
                    final HashMap uidByPackage = monitor.uidByPackage;
                    final PackageManager mgr = monitor.packageManager;
                    final ThLogger log = LOG;
                    // Below API 24 running apps come from /proc, from 24 to 25 from running
                    // services, and from 26 on only from recent usage events. Every path merges in
                    // recent apps and records device totals as the baseline.
                    if (sdkVersion < Build.VERSION_CODES.N) {
                        final Pair<SparseLongArray, SparseLongArray> trafficData = monitor.querySummaryBytesByUid();
                        final SparseLongArray txBytesByUid = trafficData.first;
                        final SparseLongArray rxBytesByUid = trafficData.second;
                        currentTraffic = new AppUsageStats();
                        final HashSet<String> appsSet = new HashSet<>();
                        final ArrayList<AppItem> items = new ArrayList<>();
                        final ArrayList<AndroidAppProcess> processes = new ArrayList<>();
                        // Only directories whose names parse as integers are process ids; entries
                        // that AndroidAppProcess rejects or cannot read are dropped.
                        for (File file : new File("/proc").listFiles()) {
                            if (file.isDirectory()) {
                                int pid;
                                try {
                                    pid = Integer.parseInt(file.getName());
                                } catch (NumberFormatException e) {
                                    continue;
                                }
                                try {
                                    processes.add(new AndroidAppProcess(pid));
                                } catch (AndroidAppProcess.NotAndroidAppProcessException | IOException e) {
                                    // not a readable app process, skip it
                                }
                            }
                        }
                        for (AndroidAppProcess process : processes) {
                            // The package is the process name up to any colon, so
                            // "com.example:remote" becomes "com.example" and several processes of
                            // one app collapse into one item.
                            final String packageName = process.name.split(":")[0];
                            if (!appsSet.contains(packageName)) {
                                appsSet.add(packageName);
                                final AppItem item = new AppItem(packageName);
                                final int uid = process.uid;
                                // Refreshes the shared uid cache that getRecentApps reads.
                                uidByPackage.put(packageName, uid);
                                item.uid = uid;
                                final long txTraffic = (txBytesByUid.get(uid) != 0) ? txBytesByUid.get(uid) : 0;
                                final long rxTraffic = (rxBytesByUid.get(uid) != 0) ? rxBytesByUid.get(uid) : 0;
                                // item.system records whether hasNetworkUsage found bytes in the
                                // uid's latest buckets.
                                item.system = monitor.hasNetworkUsage(uid);
                                item.dataSize = txTraffic;
                                item.cacheSize = rxTraffic;
                                item.setLabel(monitor.getAppLabel(packageName));
                                items.add(item);
                            }
                        }
                        // Recent apps not already found among processes are added only when
                        // PackageManager resolves a label; a missing package or a runtime error
                        // skips the item.
                        for (AppItem item : (ArrayList<AppItem>) monitor.getRecentApps()) {
                            final String packageName = item.packageName;
                            final int uid = item.uid;
                            if (!appsSet.contains(packageName)) {
                                final long txTraffic = (txBytesByUid.get(uid) != 0) ? txBytesByUid.get(uid) : 0;
                                final long rxTraffic = (rxBytesByUid.get(uid) != 0) ? rxBytesByUid.get(uid) : 0;
                                item.system = monitor.hasNetworkUsage(uid);
                                item.dataSize = txTraffic;
                                item.cacheSize = rxTraffic;
                                try {
                                    item.setLabel(mgr.getApplicationLabel(mgr.getApplicationInfo(item.packageName, 0)).toString());
                                } catch (PackageManager.NameNotFoundException e) {
                                    log.logError(null, e);
                                    continue;
                                } catch (RuntimeException e) {
                                    log.logError(null, e);
                                    CrashReporter.getInstance().reportException(e);
                                    continue;
                                }
                                items.add(item);
                            }
                        }
                        currentTraffic.apps = items;
                        currentTraffic.startTime = TrafficStats.getTotalTxBytes();
                        currentTraffic.endTime = TrafficStats.getTotalRxBytes();
                    } else if (sdkVersion < Build.VERSION_CODES.O) {
                        final Pair<SparseLongArray, SparseLongArray> trafficData = monitor.querySummaryBytesByUid();
                        final SparseLongArray txBytesByUid = trafficData.first;
                        final SparseLongArray rxBytesByUid = trafficData.second;
                        currentTraffic = new AppUsageStats();
                        final HashSet<String> appsSet = new HashSet<>();
                        final ArrayList<AppItem> items = new ArrayList<>();
                        List<ActivityManager.RunningServiceInfo> processes;
                        try {
                            // A failure here is logged and treated as no running services.
                            processes = monitor.activityManager.getRunningServices(Integer.MAX_VALUE);
                        } catch (Exception e) {
                            log.logError(null, e);
                            processes = new ArrayList<>();
                        }
                        for (ActivityManager.RunningServiceInfo process : processes) {
                            final String packageName = process.service.getPackageName();
                            // The package enters appsSet before its label lookup, so a service
                            // package whose label fails is dropped and also kept out of the
                            // recent-app pass.
                            if (!appsSet.contains(packageName)) {
                                appsSet.add(packageName);
                                final AppItem item = new AppItem(packageName);
                                final int uid = process.uid;
                                uidByPackage.put(packageName, uid);
                                item.uid = uid;
                                final long txTraffic = (txBytesByUid.get(uid) != 0) ? txBytesByUid.get(uid) : 0;
                                final long rxTraffic = (rxBytesByUid.get(uid) != 0) ? rxBytesByUid.get(uid) : 0;
                                item.system = monitor.hasNetworkUsage(uid);
                                item.dataSize = txTraffic;
                                item.cacheSize = rxTraffic;
                                try {
                                    item.setLabel(mgr.getApplicationLabel(mgr.getApplicationInfo(packageName, 0)).toString());
                                } catch (PackageManager.NameNotFoundException e) {
                                    log.logError(null, e);
                                    continue;
                                }
                                items.add(item);
                            }
                        }
                        // Unlike the process path, these recent apps take labels through
                        // getAppLabel and are never skipped.
                        for (AppItem item : (ArrayList<AppItem>) monitor.getRecentApps()) {
                            final String packageName = item.packageName;
                            final int uid = item.uid;
                            if (!appsSet.contains(packageName)) {
                                final long txTraffic = (txBytesByUid.get(uid) != 0) ? txBytesByUid.get(uid) : 0;
                                final long rxTraffic = (rxBytesByUid.get(uid) != 0) ? rxBytesByUid.get(uid) : 0;
                                item.system = monitor.hasNetworkUsage(uid);
                                item.dataSize = txTraffic;
                                item.cacheSize = rxTraffic;
                                item.setLabel(monitor.getAppLabel(packageName));
                                items.add(item);
                            }
                        }
                        currentTraffic.apps = items;
                        currentTraffic.startTime = TrafficStats.getTotalTxBytes();
                        currentTraffic.endTime = TrafficStats.getTotalRxBytes();
                    } else {
                        final Pair<SparseLongArray, SparseLongArray> trafficData = monitor.querySummaryBytesByUid();
                        final SparseLongArray txBytesByUid = trafficData.first;
                        final SparseLongArray rxBytesByUid = trafficData.second;
                        currentTraffic = new AppUsageStats();
                        final ArrayList<AppItem> items = new ArrayList<>();
                        // Each item is inserted at index 0, which reverses the order from
                        // getRecentApps before attributeTraffic sorts the list.
                        for (AppItem item : (ArrayList<AppItem>) monitor.getRecentApps()) {
                            final String packageName = item.packageName;
                            final int uid = item.uid;
                            final long txTraffic = (txBytesByUid.get(uid) != 0) ? txBytesByUid.get(uid) : 0;
                            final long rxTraffic = (rxBytesByUid.get(uid) != 0) ? rxBytesByUid.get(uid) : 0;
                            item.system = monitor.hasNetworkUsage(uid);
                            item.dataSize = txTraffic;
                            item.cacheSize = rxTraffic;
                            item.setLabel(monitor.getAppLabel(packageName));
                            items.add(0, item);
                        }
                        currentTraffic.apps = items;
                        currentTraffic.startTime = TrafficStats.getTotalTxBytes();
                        currentTraffic.endTime = TrafficStats.getTotalRxBytes();
                    }
                }
                // The four-second wait is the sampling interval for both the per-app deltas and
                // the speed below.
                AppUtils.sleepQuietly(4000L);
                try {
                    final long currentRxBytes = TrafficStats.getTotalRxBytes();
                    final long currentTxBytes = TrafficStats.getTotalTxBytes();
                    // This is skipped if usage access was revoked during the sleep, and
                    // attributeTraffic returns null when no snapshot was built.
                    if (AppAdsManager.hasUsageAccess(appContext)) currentTraffic = attributeTraffic(currentTraffic);
                    if (currentTraffic != null && !CollectionUtils.isEmpty(currentTraffic.apps)) {
                        final String topApp = currentTraffic.apps.get(0).label;
                    }
                    // bytes per second over the 4 second interval
                    final int txSpeed = (int) ((currentTxBytes - lastTxBytes) / 4);
                    // For example, 8000 more received bytes than at the last sample gives 2000
                    // bytes per second.
                    final int rxSpeed = (int) ((int) (currentRxBytes - lastRxBytes) / 4);
                    // TimeRange carries the tx and rx rates as its two values, and EventBus
                    // subscribers receive it.
                    final TimeRange speed = new TimeRange(txSpeed, rxSpeed);
                    EventBus.getDefault().post(speed);
                    // The baselines advance only after a successful post; if anything above
                    // throws, the next sample spans the missed interval too.
                    lastRxBytes = currentRxBytes;
                    lastTxBytes = currentTxBytes;
                } catch (Exception e) {
                    LOG.logError(null, e);
                    CrashReporter.getInstance().reportException(e);
                }
            }
            LOG.logDebugText("stopMonitorNetwork");
        }
    }
}
