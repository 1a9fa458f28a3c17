/*
 * Backs the network traffic screens with fake statistics. A shadow of the statistics manager
 * answers queries from the static records list. A shadow of NetworkStats hands out one bucket per
 * matching record from a queue kept per instance. prepare publishes a binder for the statistics
 * service, grants usage access, installs one app and adds its records;
 * NetworkAnalysisMainActivityTest reuses it and both shadows. The tests open the traffic screen
 * through a jump intent, switch ranges and compare totals, then check when the traffic reminder
 * may show.
 */
package com.alsato.boost.networktraffic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.IInterface;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import alsato.antivirus.boost.applock.R;

import app.core2.AsyncTaskExecutor;
import app.jump.JumpIntentHandler;
import app.netusage.NetworkUsageCollector;
import app.reminder.NetworkTrafficReminder;
import app.util2.FormatUtils;

/** Network traffic per range, from network statistics made for the run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NetworkTrafficTest.Stats.class, NetworkTrafficTest.StatsList.class})
public class NetworkTrafficTest {

    public static final long MIB = 1048576L;

    /** One record of the run's statistics: when, which app, bytes received and sent, on Wi-Fi. */
    public static final List<long[]> records = new ArrayList<>();

    // Bucket keeps uid and byte counts in private fields with no setters, so they are written by
    // reflection. Times and the other fields stay at their defaults.
    private static NetworkStats.Bucket bucket(long uid, long rx, long tx) {
        NetworkStats.Bucket b = new NetworkStats.Bucket();
        ReflectionHelpers.setField(b, "mUid", (int) uid);
        ReflectionHelpers.setField(b, "mRxBytes", rx);
        ReflectionHelpers.setField(b, "mTxBytes", tx);
        return b;
    }

    /** The system's statistics service, answering from the records (Wi-Fi only). */
    @Implements(NetworkStatsManager.class)
    public static class Stats {
        @Implementation
        protected NetworkStats.Bucket querySummaryForDevice(int networkType, String subscriberId, long start, long end) {
            long rx = 0, tx = 0;
            for (long[] r : records) {
                // Only Wi-Fi queries see data. A record counts when its time lies in the half-open
                // range [start, end), so a record exactly at end is left out.
                if (networkType == ConnectivityManager.TYPE_WIFI && r[0] >= start && r[0] < end) {
                    rx += r[2];
                    tx += r[3];
                }
            }
            // The device summary is not per app, so the bucket's uid is -1.
            return bucket(-1, rx, tx);
        }

        @Implementation
        protected NetworkStats querySummary(int networkType, String subscriberId, long start, long end) {
            // Created without running a constructor; its content lives only in StatsList.open.
            NetworkStats stats = Shadow.newInstanceOf(NetworkStats.class);
            ArrayDeque<NetworkStats.Bucket> buckets = new ArrayDeque<>();
            for (long[] r : records) {
                if (networkType == ConnectivityManager.TYPE_WIFI && r[0] >= start && r[0] < end) {
                    // Each record becomes its own bucket, not one per app. The two records of uid
                    // 10101 come back as two buckets, so the screen must add them up.
                    buckets.add(bucket(r[1], r[2], r[3]));
                }
            }
            StatsList.open.put(stats, buckets);
            return stats;
        }
    }

    @Implements(NetworkStats.class)
    public static class StatsList {
        /**
         * Keyed by instance identity, so NetworkStats's equals and hashCode play no part. An entry
         * lives from querySummary until close.
         */
        static final IdentityHashMap<NetworkStats, ArrayDeque<NetworkStats.Bucket>> open = new IdentityHashMap<>();
        @RealObject NetworkStats real;

        @Implementation
        protected boolean hasNextBucket() {
            // True while the queue for this instance has buckets left.
            return !open.get(real).isEmpty();
        }

        @Implementation
        protected boolean getNextBucket(NetworkStats.Bucket into) {
            // Takes the next bucket from the queue and copies uid and byte counts into the
            // caller's bucket, returning true after each copy.
            NetworkStats.Bucket next = open.get(real).poll();
            for (String f : new String[]{"mUid", "mRxBytes", "mTxBytes"}) {
                ReflectionHelpers.setField(into, f, ReflectionHelpers.getField(next, f));
            }
            return true;
        }

        @Implementation
        protected void close() {
            // Drops the queue, so finished queries do not pile up in the static map.
            open.remove(real);
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prepare(app);
    }

    /**
     * Publishes the statistics service, grants usage access and installs one app (uid 10101) with
     * 3 MiB in / 1 MiB out two hours ago and 5 MiB in / 2 MiB out ten days ago.
     */
    public static void prepare(Application app) throws Exception {
        records.clear();
        // Cleared so the collector is created anew for this test's records and services.
        NetworkUsageCollector.instance = null;
        // Publish the statistics service so the system hands out its manager.
        @SuppressWarnings("unchecked")
        Class<? extends IInterface> service = (Class<? extends IInterface>) Class.forName("android.net.INetworkStatsService");
        // A proxy implements the service interface: asBinder returns a fresh Binder and every
        // other call returns null. The manager only needs the binder to exist, because the Stats
        // shadow answers the queries.
        IInterface impl = (IInterface) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> method.getName().equals("asBinder") ? new android.os.Binder() : null);
        ShadowServiceManager.addBinderService("netstats", service, impl);
        // Usage access granted.
        Shadows.shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        PackageInfo video = new PackageInfo();
        video.packageName = "com.example.video";
        video.applicationInfo = new ApplicationInfo();
        video.applicationInfo.packageName = "com.example.video";
        // uid 10101 matches the uid stored in each record, linking buckets to this app.
        video.applicationInfo.uid = 10101;
        video.applicationInfo.nonLocalizedLabel = "Video";
        Shadows.shadowOf(app.getPackageManager()).installPackage(video);
        // Maps the uid back to the package, so buckets keyed by uid resolve to the "Video" app.
        Shadows.shadowOf(app.getPackageManager()).setPackagesForUid(10101, "com.example.video");
        long now = System.currentTimeMillis();
        // Two hours ago falls in both the 24-hour and the 30-day range; ten days ago falls only in
        // the 30-day range.
        records.add(new long[]{now - 2 * 3600000L, 10101, 3 * MIB, 1 * MIB});
        records.add(new long[]{now - 10 * 86400000L, 10101, 5 * MIB, 2 * MIB});
    }

    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            // Read before idling: if every executor task had already finished, the idle below
            // delivers what they posted, so the condition checked next sees their results.
            boolean tasksDone = AsyncTaskExecutor.executor.getTaskCount() == AsyncTaskExecutor.executor.getCompletedTaskCount();
            ShadowLooper.idleMainLooper();
            if (tasksDone && done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached after about 4 s (200 × 20 ms) without both conditions holding.
        throw new AssertionError("timed out");
    }

    @Test
    public void trafficPerRangeFromTheNetworkStatistics() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // A jump intent naming network_traffic, handled from a plain host activity, must start the
        // traffic screen.
        JumpIntentHandler.jumpToFeatureIfNeeded(host, new Intent("jump_feature").putExtra("to_feature", "network_traffic"));
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(NetworkTrafficMainActivity.class.getName(), next.getComponent().getClassName());
        NetworkTrafficMainActivity screen = Robolectric.buildActivity(NetworkTrafficMainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, screen.contentView.getVisibility());

        // Last 30 days: both records.
        screen.segmentControl.getChildAt(1).performClick();
        // Waits for the segment control to accept clicks again and for the download total to reach
        // 3 + 5 = 8 MiB. Upload is 1 + 2 = 3 MiB.
        await(() -> screen.segmentControl.clickEnabled && screen.totalDownloadText.getText().toString().equals(FormatUtils.formatSize(1, 8 * MIB)));
        assertEquals(FormatUtils.formatSize(1, 3 * MIB), screen.totalUploadText.getText().toString());
        ViewGroup list = screen.listView;
        // Measuring and laying out the list makes it bind its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        assertTrue(screen.adapter.getItemCount() >= 1);
        // The first row's expiry field holds the app's download plus upload: 8 + 3 = 11 MiB.
        assertEquals(11 * MIB, screen.adapter.dataList.get(0).expiry);

        // Last 24 hours: only the recent record.
        screen.segmentControl.getChildAt(2).performClick();
        await(() -> screen.segmentControl.clickEnabled && screen.totalDownloadText.getText().toString().equals(FormatUtils.formatSize(1, 3 * MIB)));
        assertEquals(FormatUtils.formatSize(1, 1 * MIB), screen.totalUploadText.getText().toString());
        // Within the day only the recent record counts: 3 + 1 = 4 MiB.
        assertEquals(4 * MIB, screen.adapter.dataList.get(0).expiry);
        // Viewing the traffic stores a scan time in the network_traffic preferences.
        assertTrue(app.getSharedPreferences("network_traffic", 0).getLong("last_network_traffic_scan_time", 0) > 0);
    }

    @Test
    public void reminderWaitsADayAfterTheTrafficWasLookedAt() {
        // Two launches and an install one hour old stay fixed, so only the stored scan time
        // differs between the first two checks.
        app.getSharedPreferences("main", 0).edit().putInt("launch_times", 2).apply();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - 3600000L;
        app.getSharedPreferences("network_traffic", 0).edit()
                .putLong("last_network_traffic_scan_time", System.currentTimeMillis() - 3600000L).apply();
        // A scan one hour ago is too recent for the reminder.
        assertFalse(new NetworkTrafficReminder(app).isRemindAllowed());
        app.getSharedPreferences("network_traffic", 0).edit()
                .putLong("last_network_traffic_scan_time", System.currentTimeMillis() - 2 * 86400000L).apply();
        NetworkTrafficReminder reminder = new NetworkTrafficReminder(app);
        // Two days after the scan the reminder is allowed.
        assertTrue(reminder.isRemindAllowed());
        assertTrue(reminder.isRemindNeeded());
        // After isRemindNeeded the notification is posted under IDENTIFIER, and its tap carries
        // the network_traffic jump.
        android.app.Notification n = Shadows.shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NetworkTrafficReminder.IDENTIFIER);
        assertEquals("network_traffic", Shadows.shadowOf(n.contentIntent).getSavedIntent().getStringExtra("to_feature"));
        // Once shown, a fresh instance is no longer allowed, so the state that blocks it is kept
        // outside the instance.
        assertFalse(new NetworkTrafficReminder(app).isRemindAllowed());
    }
}
