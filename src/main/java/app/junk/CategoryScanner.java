package app.junk;

import android.content.Context;
import android.util.SparseArray;

import java.util.Set;
import java.util.concurrent.CountDownLatch;

import app.core2.ThLogger;
import app.resource.LoadStats;
import junk.scan.ApkJunkScanner;
import junk.scan.AppCacheJunkScanner;
import junk.scan.MediaJunkScanner;
import junk.scan.ResidualJunkScanner;
import junk.scan.ServiceDispatcher;
import scan.model.ScanItem;

/**
 * Finds junk by walking external storage, one worker thread per category: app caches (0),
 * obsolete APKs (2), residual files of uninstalled apps (4) and thumbnails, logs and known SDK
 * caches (5). Ad junk (1) comes from the patterns only. Each worker marks its category done
 * (current = 2) and counts the latch down.
 */
public final class CategoryScanner {
    public static final ThLogger LOG = ThLogger.forClass(CategoryScanner.class);

    public final JunkScanner owner;
    public final SparseArray<LoadStats> categories;
    public final SparseArray<ServiceDispatcher> dispatchers = new SparseArray<>();
    /**
     * Must be set before any worker runs, counting one per worker; run() counts it down on every
     * path.
     */
    public CountDownLatch latch;

    public CategoryScanner(Context context, JunkScanner owner, SparseArray<LoadStats> categories, Set<String> storageDirs) {
        this.owner = owner;
        this.categories = categories;
        dispatchers.put(0, new AppCacheJunkScanner(context));
        dispatchers.put(2, new ApkJunkScanner(context, categories.get(2), storageDirs));
        dispatchers.put(4, new ResidualJunkScanner(context));
        dispatchers.put(5, new MediaJunkScanner(context, categories.get(5), storageDirs));
    }

    /**
     * Scans one category and adds what it finds to that category's stats.
     */
    public final class CategoryWorker implements Runnable, UploadCallback {
        public final LoadStats stats;

        public CategoryWorker(LoadStats stats) {
            this.stats = stats;
        }

        @Override
        public void run() {
            try {
                // stats.limit holds the category number; category 1 has no dispatcher and is only
                // marked done.
                ServiceDispatcher dispatcher = dispatchers.get(stats.limit);
                if (dispatcher != null && !isCancelled()) {
                    dispatcher.scanJunk(this);
                }
            } catch (Exception e) {
                LOG.logError("Fail to scan junk of category " + stats.limit, e);
            } finally {
                stats.current = 2;
                latch.countDown();
            }
        }

        @Override
        public void addSize(long size) {
            // The same size is added to both counters.
            stats.misses.addAndGet(size);
            stats.hits.addAndGet(size);
        }

        @Override
        public void addGroup(ScanItem item) {
            // setCached clears entries under the same lock, possibly from another thread.
            synchronized (stats.entries) {
                stats.entries.add(item);
            }
        }

        @Override
        public boolean isCancelled() {
            return owner.cancelled;
        }
    }
}
