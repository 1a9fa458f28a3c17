/*
 * Runs a background load of time-bucketed traffic entries plus a per-app store whose entries are
 * scaled against the largest values. onPreRun reports the start with taskId; runInBackground picks
 * the range from taskType, merges two traffic series, then filters and scales the store; onPostRun
 * or onCancelled hands the pair to the listener. Every task shares one lazily created
 * NetworkUsageCollector.
 */
package app.velrevik.task;

import android.content.Context;
import android.util.LongSparseArray;

import androidx.core.util.Pair;

import app.netusage.NetworkUsageCollector;
import app.signature.SignatureKey;
import app.signature.SignatureStore;
import app.signature.TrafficUsageItem;

import com.alsato.boost.networktraffic.ui.presenter.NetworkTrafficMainPresenter.TrafficMainView;

import java.util.ArrayList;
import java.util.Calendar;

import asynctask.BackgroundTask;

/*
 * Loads traffic history and per-app usage in the background.
 * Returns Pair<ArrayList<TrafficUsageItem>, SignatureStore>.
 */
public final class TrafficLoadTask extends BackgroundTask<Void, Void, Pair<ArrayList<TrafficUsageItem>, SignatureStore>> {

    /**
     * Has no methods; the listener is cast to TrafficMainView before each call, so any listener
     * set must also implement that type or the cast throws ClassCastException.
     */
    public interface Callback {}

    public final int taskType; // 0: current month so far, 1: last 30 days, 2: one day
    public final NetworkUsageCollector cache;
    /**
     * May stay null, in which case no start or finish callbacks are made.
     */
    public Callback listener;
    public final Context context;

    public TrafficLoadTask(Context ctx, int t) {
        context = ctx;
        taskType = t;
        // The collector is created once under a class lock with the first context passed in; later
        // tasks reuse it whatever context they are given.
        if (NetworkUsageCollector.instance == null) {
            synchronized (NetworkUsageCollector.class) {
                if (NetworkUsageCollector.instance == null)
                    NetworkUsageCollector.instance = new NetworkUsageCollector(ctx);
            }
        }
        cache = NetworkUsageCollector.instance;
    }

    @Override public final void onPreRun() {
        if (listener != null) ((TrafficMainView) listener).onNetworkTrafficScanStart(taskId);
    }

    @Override public final Pair<ArrayList<TrafficUsageItem>, SignatureStore> runInBackground(Void... voids) {
        ArrayList<TrafficUsageItem> items = new ArrayList<>();
        ArrayList usageList = new ArrayList<>();
        NetworkUsageCollector loader = cache;
        // A taskType outside 0 to 2 leaves both lists empty, so the result holds no traffic items
        // and a store built from no usage.
        switch (taskType) {
            case 0: {
                // The day of month doubles as the day count: on the 14th this asks for 14 days.
                int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                items = buildTrafficList(today);
                usageList = loader.getAppUsage(today);
                break;
            }
            case 1: {
                items = buildTrafficList(30);
                usageList = loader.getAppUsage(30);
                break;
            }
            case 2: {
                // Keys of the first series drive the loop; an hour missing from the second series
                // gets 0, and hours found only there are dropped.
                LongSparseArray<Long> up = loader.getHourlyTraffic(0);
                LongSparseArray<Long> dn = loader.getHourlyTraffic(1);
                items = new ArrayList<>();
                for (int i = 0; i < up.size(); i++) {
                    long t2 = up.keyAt(i);
                    long u = up.get(t2), d = dn.get(t2, 0L);
                    items.add(new TrafficUsageItem(t2, d, u));
                }
                usageList = loader.getAppUsage(1);
                break;
            }
        }
        SignatureStore sig = new SignatureStore(context, usageList);
        String selfPkg = context.getPackageName();
        ArrayList<SignatureKey> filtered = new ArrayList<>();
        // Keeps only entries not listing this app's own package and with version above 1000.
        for (SignatureKey e : sig.signatureKeys)
            if (!e.packageNames.contains(selfPkg) && e.version > 1000)
                filtered.add(e);
        sig.signatureKeys = filtered;
        // The three totals are reset and then set to the largest firstSeen, lastModified and
        // expiry among the kept entries.
        sig.totalBytes = 0;
        sig.freeBytes = 0;
        sig.lastScanTime = 0;
        for (SignatureKey e : filtered) {
            if (sig.totalBytes < e.firstSeen) sig.totalBytes = e.firstSeen;
            if (sig.freeBytes < e.lastModified) sig.freeBytes = e.lastModified;
            if (sig.lastScanTime < e.expiry) sig.lastScanTime = e.expiry;
        }
        for (SignatureKey e : sig.signatureKeys) {
            // Each value becomes a percentage of the largest one, multiplying in long first:
            // firstSeen 250 with a largest of 1000 gives 25, and the largest entry gets 100; a
            // largest of 0 gives 0 instead of dividing by zero.
            if (sig.totalBytes > 0) e.width = (int) (e.firstSeen * 100L / sig.totalBytes);
            else e.width = 0;
            if (sig.freeBytes > 0) e.height = (int) (e.lastModified * 100L / sig.freeBytes);
            else e.height = 0;
            if (sig.lastScanTime > 0) e.flags = (int) (e.expiry * 100L / sig.lastScanTime);
            else e.flags = 0;
        }
        return new Pair<>(items, sig);
    }

    /*
     * Builds traffic items for the given number of days from the cache's
     * daily traffic arrays.
     */
    public final ArrayList<TrafficUsageItem> buildTrafficList(int days) {
        NetworkUsageCollector loader = cache;
        LongSparseArray<Long> up = loader.getDailyTraffic(0, days);
        LongSparseArray<Long> dn = loader.getDailyTraffic(1, days);
        ArrayList<TrafficUsageItem> items = new ArrayList<>();
        // Same merge as the hourly case: keys of the first series drive the loop and days missing
        // from the second series count as 0.
        for (int i = 0; i < up.size(); i++) {
            long t2 = up.keyAt(i);
            long u = up.get(t2), d = dn.get(t2, 0L);
            items.add(new TrafficUsageItem(t2, d, u));
        }
        return items;
    }

    /**
     * Cancellation reports through the same finish callback as a normal end, so the listener is
     * told the scan finished either way.
     */
    @Override public final void onCancelled(Pair<ArrayList<TrafficUsageItem>, SignatureStore> result) {
        if (listener != null) ((TrafficMainView) listener).onNetworkTrafficScanFinished(result);
    }

    @Override public final void onPostRun(Pair<ArrayList<TrafficUsageItem>, SignatureStore> result) {
        if (listener != null) ((TrafficMainView) listener).onNetworkTrafficScanFinished(result);
    }
}
