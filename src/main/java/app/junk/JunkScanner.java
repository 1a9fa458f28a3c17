package app.junk;

import android.content.Context;
import android.os.Environment;
import android.util.SparseArray;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.core2.ThLogger;
import app.resource.LoadStats;

/**
 * One junk scan: the per-category stats (0 cache, 1 ad junk, 2 obsolete APKs, 4 residual files,
 * 5 more) and the two scanners that fill them, first from the junk pattern database, then by
 * walking external storage. It is prepared on the entry screen and handed to the scan screen;
 * once a scan has finished the results stay cached until setCached(false).
 */
public final class JunkScanner {
    public static final ThLogger LOG = ThLogger.forClass(JunkScanner.class);
    /**
     * Category keys; there is no category 3. The constructor gives each a LoadStats.
     */
    public static final int[] CATEGORIES = {0, 1, 2, 4, 5};

    public final Context context;
    public final SparseArray<LoadStats> categories = new SparseArray<>();
    /**
     * Lower-case names of the top-level folders of external storage; the pattern rows are
     * matched against these.
     */
    public final Set<String> storageDirs = new HashSet<>();
    public final PatternJunkScanner patternScanner;
    public final CategoryScanner categoryScanner;
    /**
     * volatile because the scan screen and the worker threads read the flags across threads.
     */
    public volatile boolean cached = false;
    public volatile boolean cancelled = false;

    public JunkScanner(Context context) {
        this.context = context.getApplicationContext();
        for (int category : CATEGORIES) {
            categories.append(category, new LoadStats(category));
        }
        this.patternScanner = new PatternJunkScanner(this.context, this, categories);
        this.categoryScanner = new CategoryScanner(this.context, this, categories, storageDirs);
    }

    /**
     * Reads the storage layout and loads the junk patterns; runs off the main thread.
     */
    public void prepare() {
        storageDirs.clear();
        // listFiles gives null when storage cannot be read; storageDirs then stays empty.
        File[] files = Environment.getExternalStorageDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Locale.US so the lower-casing does not follow the device locale (e.g.
                    // Turkish dotless i).
                    storageDirs.add(file.getName().toLowerCase(Locale.US));
                }
            }
        }
        // Needs storageDirs filled first: the pattern rows are matched against it.
        patternScanner.loadPatterns(storageDirs);
    }

    /**
     * Clearing the flag drops the results of the earlier scan, so the next scan starts from zero.
     */
    public void setCached(boolean cached) {
        // Only clearing resets; setCached(true) keeps the current results.
        if (!cached) {
            for (int i = 0; i < categories.size(); i++) {
                LoadStats stats = categories.valueAt(i);
                stats.current = 0;
                stats.hits.set(0);
                stats.misses.set(0);
                synchronized (stats.entries) {
                    stats.entries.clear();
                }
            }
        }
        this.cached = cached;
    }

    public void cancel() {
        // Polled by both scanners; nothing here clears it again, so a cancelled scanner stays
        // cancelled.
        cancelled = true;
    }
}
