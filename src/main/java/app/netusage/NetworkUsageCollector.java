package app.netusage;

import android.annotation.SuppressLint;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.util.LongSparseArray;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.core2.ThLogger;
import app.signature.SignatureKey;

/**
 * Reads the system's network statistics (Wi-Fi and mobile together): device traffic per day or
 * per hour, and traffic per app over the last days. Needs usage access; without it, or when the
 * system has no figures, the results are empty.
 */
public final class NetworkUsageCollector {
    public static final ThLogger LOG = ThLogger.forClass(NetworkUsageCollector.class);
    /**
     * Direction of getDailyTraffic / getHourlyTraffic: bytes sent.
     */
    public static final int TYPE_UPLOAD = 0;
    /**
     * Direction of getDailyTraffic / getHourlyTraffic: bytes received.
     */
    public static final int TYPE_DOWNLOAD = 1;
    /**
     * Every query is made once per type here and the results are added together, so totals cover
     * Wi-Fi and mobile.
     */
    public static final int[] NETWORK_TYPES = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};

    @SuppressLint("StaticFieldLeak")
    public static volatile NetworkUsageCollector instance;

    public final Context context;
    public final NetworkStatsManager networkStatsManager;

    public NetworkUsageCollector(Context context) {
        this.context = context.getApplicationContext();
        // Can be null when the service is unavailable; every query then gives 0 bytes or an empty
        // list.
        this.networkStatsManager = (NetworkStatsManager) this.context.getSystemService(Context.NETWORK_STATS_SERVICE);
    }

    /**
     * Midnight of the day daysAgo days before today.
     */
    public static long dayStart(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Days are added after zeroing the time so the result stays at local midnight across
        // daylight-saving changes. A negative daysAgo gives a future day: dayStart(-1) is
        // tomorrow's midnight.
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return calendar.getTimeInMillis();
    }

    /**
     * Start of the hour hoursAgo hours before the current one.
     */
    public static long hourStart(int hoursAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Subtracts whole hours from the start of the current hour. At 14:37, hourStart(2) is
        // 12:00 today.
        return calendar.getTimeInMillis() - hoursAgo * 3600000L;
    }

    /**
     * Device bytes in one direction (TYPE_UPLOAD or TYPE_DOWNLOAD) for each of the last days
     * days, today included, keyed by the day's midnight.
     */
    public final LongSparseArray<Long> getDailyTraffic(int type, int days) {
        LongSparseArray<Long> result = new LongSparseArray<>();
        long now = System.currentTimeMillis();
        // Oldest day first. For days = 3, the keys are the midnights of two days ago, yesterday
        // and today.
        for (int i = days - 1; i >= 0; i--) {
            long start = dayStart(i);
            // For today, i - 1 is -1 and gives tomorrow's midnight, so the end is capped at now.
            long end = Math.min(dayStart(i - 1), now);
            result.put(start, queryDeviceBytes(type, start, end));
        }
        return result;
    }

    /**
     * Device bytes in one direction for each of the last 24 hours, keyed by the hour's start.
     * The type argument is the direction.
     */
    public final LongSparseArray<Long> getHourlyTraffic(int type) {
        LongSparseArray<Long> result = new LongSparseArray<>();
        long currentHour = hourStart(0);
        long now = System.currentTimeMillis();
        // 24 slots ending with the current hour. At 14:37 they run from 15:00 yesterday to 14:00
        // today, and the last slot ends at now.
        for (int i = 23; i >= 0; i--) {
            long start = currentHour - i * 3600000L;
            long end = Math.min(start + 3600000L, now);
            result.put(start, queryDeviceBytes(type, start, end));
        }
        return result;
    }

    public final long queryDeviceBytes(int type, long start, long end) {
        long total = 0;
        // An empty or reversed range gives 0 without asking the system.
        if (networkStatsManager == null || end <= start) {
            return 0;
        }
        for (int networkType : NETWORK_TYPES) {
            try {
                // A failure on one network type, such as missing usage access, is logged, and that
                // type adds 0; the other type is still counted.
                NetworkStats.Bucket bucket = networkStatsManager.querySummaryForDevice(networkType, null, start, end);
                if (bucket != null) {
                    // Any type other than TYPE_UPLOAD counts received bytes.
                    total += type == TYPE_UPLOAD ? bucket.getTxBytes() : bucket.getRxBytes();
                }
            } catch (Exception e) {
                LOG.logError("query device traffic failed, network type: " + networkType, e);
            }
        }
        return total;
    }

    /**
     * Traffic per app over the last days days, today included (one day is the 24 hours of
     * getHourlyTraffic, since the hour 23 hours before the current one): one entry per app uid that has
     * installed packages, with firstSeen = bytes received, lastModified = bytes sent and
     * expiry = both together. enabled tells whether the app can be stopped by the user (not a
     * system app).
     */
    public final ArrayList<SignatureKey> getAppUsage(int days) {
        // For one day the window matches getHourlyTraffic. For more days it starts at the midnight
        // of days - 1 days ago; for example, days = 7 covers six full days plus today so far.
        long start = days == 1 ? hourStart(23) : dayStart(days - 1);
        long end = System.currentTimeMillis();
        SparseArray<long[]> bytesByUid = new SparseArray<>();
        if (networkStatsManager != null) {
            for (int networkType : NETWORK_TYPES) {
                NetworkStats stats = null;
                try {
                    // The summary can hold several buckets for the same uid. They are added up per
                    // uid: index 0 for received bytes, index 1 for sent bytes.
                    stats = networkStatsManager.querySummary(networkType, null, start, end);
                    NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                    while (stats.hasNextBucket()) {
                        stats.getNextBucket(bucket);
                        long[] bytes = bytesByUid.get(bucket.getUid());
                        if (bytes == null) {
                            bytes = new long[2];
                            bytesByUid.put(bucket.getUid(), bytes);
                        }
                        bytes[0] += bucket.getRxBytes();
                        bytes[1] += bucket.getTxBytes();
                    }
                } catch (Exception e) {
                    LOG.logError("query app traffic failed, network type: " + networkType, e);
                } finally {
                    if (stats != null) {
                        stats.close();
                    }
                }
            }
        }
        PackageManager pm = context.getPackageManager();
        ArrayList<SignatureKey> result = new ArrayList<>();
        for (int i = 0; i < bytesByUid.size(); i++) {
            int uid = bytesByUid.keyAt(i);
            String[] packages = pm.getPackagesForUid(uid);
            // Traffic of uids without an installed package goes into no entry, so the entries can
            // add up to less than the device total.
            if (packages == null || packages.length == 0) {
                continue;
            }
            long[] bytes = bytesByUid.valueAt(i);
            // Packages that share a uid form one entry. A package without application info adds no
            // label, so labels can be shorter than packageNames.
            SignatureKey entry = new SignatureKey(uid);
            entry.packageNames = new ArrayList<>(Arrays.asList(packages));
            ArrayList<String> labels = new ArrayList<>();
            boolean stoppable = false;
            for (String packageName : packages) {
                try {
                    ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                    labels.add(String.valueOf(pm.getApplicationLabel(info)));
                    // One non-system package is enough to mark the whole uid as stoppable.
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        stoppable = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LOG.logDebugText("no application info for " + packageName);
                }
            }
            entry.signatures = labels;
            entry.firstSeen = bytes[0];
            entry.lastModified = bytes[1];
            entry.expiry = bytes[0] + bytes[1];
            entry.enabled = stoppable;
            result.add(entry);
        }
        return result;
    }
}
