/*
 * Binder callback for a package size query: it totals the reported sizes and hands a positive
 * total, with the package name, to the given callback's cacheLongValue. It then releases a latch
 * so a thread waiting on the query can continue.
 */
package app.storage2;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import java.util.concurrent.CountDownLatch;

public final class PackageSizeObserver extends IPackageStatsObserver.Stub {
    public final CountDownLatch latch;
    public final String packageName;
    public final androidx.constraintlayout.core.state.f_2 callback;

    public PackageSizeObserver(CountDownLatch latch, androidx.constraintlayout.core.state.f_2 callback, String packageName) {
        this.latch = latch;
        this.callback = callback;
        this.packageName = packageName;
    }

    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
        // Sum of five fields: for example, 2 MB cache, 0 external cache, 30 MB code, 10 MB data
        // and 0 external data give 42 MB.
        long size = pStats.cacheSize + pStats.externalCacheSize + pStats.codeSize + pStats.dataSize + pStats.externalDataSize;
        // A zero total is not stored, but the latch is still counted down, so waiters are released
        // for every package.
        if (size > 0) {
            this.callback.cacheLongValue(size, this.packageName);
        }
        // Counted down only once the size is stored, so a waiter that resumes can read it.
        latch.countDown();
    }
}
