package app.junk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core2.ThLogger;
import app.resource.LoadStats;
import app.resource.ResourceEntry;

/**
 * Finds junk from the rows of the junk pattern database. loadPatterns reads the rows whose paths
 * exist on this device and groups them per app and kind; JunkGroupCleaner then turns each group
 * into result items. Pattern kinds (the row's group id): 1 app caches, 2 residual files of an
 * uninstalled app, 3 ad junk, 4 folders to search for APKs.
 */
public final class PatternJunkScanner implements JunkGroupCleaner.CancelSignal {
    public static final ThLogger LOG = ThLogger.forClass(PatternJunkScanner.class);

    public final Context context;
    public final JunkScanner owner;
    public final SparseArray<LoadStats> categories;
    /** Null until loadPatterns has run. */
    public PatternGroups groups;

    public PatternJunkScanner(Context context, JunkScanner owner, SparseArray<LoadStats> categories) {
        this.context = context;
        this.owner = owner;
        this.categories = categories;
    }

    @Override
    public boolean isCancelled() {
        return owner.cancelled;
    }

    public void loadPatterns(Set<String> storageDirs) {
        ArrayList<ResourceEntry> entries = new ArrayList<>();
        PageListener listener = new PageListener();
        int startId = 0;
        // Pages of up to 100 rows, until a short page or a cancel.
        while (!isCancelled()) {
            // Reset per page, so the count is that page's rows only; entries keeps growing over
            // all pages.
            listener.count = 0;
            // A fresh copy of storageDirs for each page, so the task never changes the caller's
            // set.
            new JunkQueryTask(context, startId, new HashSet<>(storageDirs), entries, listener).run();
            // A page of fewer than 100 rows is the last; exactly 100 asks for one more page, which
            // may be empty.
            if (listener.count < 100) {
                break;
            }
            // Next page starts after the highest id seen, e.g. ids up to 100 give startId 101.
            startId = listener.lastId + 1;
        }

        PatternGroups patternGroups = new PatternGroups();
        // LinkedHashMap keeps the groups in the order their first row was read.
        Map<String, List<ResourceEntry>> byApp = new LinkedHashMap<>();
        PackageManager pm = context.getPackageManager();
        for (ResourceEntry entry : entries) {
            // One package lookup per row, so a package with many rows is looked up many times.
            boolean installed = isInstalled(pm, entry.packageName);
            // Cache rows count only for installed apps, residual rows only for removed ones.
            if ((entry.groupId == 1 && !installed) || (entry.groupId == 2 && installed)) {
                continue;
            }
            // Groups by kind and package, e.g. group 1 of package p gives "1/p"; rows without a
            // package fall back to their name.
            String key = entry.groupId + "/" + (entry.packageName != null ? entry.packageName : entry.name);
            List<ResourceEntry> group = byApp.get(key);
            if (group == null) {
                group = new ArrayList<>();
                byApp.put(key, group);
                switch (entry.groupId) {
                    case 1:
                        patternGroups.caches.add(group);
                        break;
                    case 2:
                        patternGroups.residual.add(group);
                        break;
                    case 3:
                        patternGroups.adJunk.add(group);
                        break;
                    case 4:
                        patternGroups.obsoleteApks.add(group);
                        break;
                    default:
                        // Rows of an unknown kind are still grouped in byApp but listed nowhere,
                        // so they are dropped.
                        LOG.logError("Unknown junk pattern group: " + entry.groupId, null);
                        break;
                }
            }
            group.add(entry);
        }
        // Assigned only after all pages are grouped, so readers see null or the complete groups.
        groups = patternGroups;
    }

    private static boolean isInstalled(PackageManager pm, String packageName) {
        // No package name counts as not installed: such rows are kept as residual and dropped as
        // caches.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Counts the rows of one page and remembers the last id, to ask for the next page.
     */
    private final class PageListener implements JunkQueryTask.Listener {
        int count;
        int lastId;

        @Override
        public boolean isCancelled() {
            return PatternJunkScanner.this.isCancelled();
        }

        @Override
        public void onEntry(ResourceEntry entry) {
            count++;
            // Max, and never reset between pages, so lastId cannot go back even if rows arrive out
            // of order.
            lastId = Math.max(lastId, entry.resourceId);
        }
    }

    /**
     * The pattern groups by kind; each group holds the rows of one app.
     */
    public static final class PatternGroups {
        public final List<List<ResourceEntry>> caches = new ArrayList<>();
        public final List<List<ResourceEntry>> obsoleteApks = new ArrayList<>();
        public final List<List<ResourceEntry>> adJunk = new ArrayList<>();
        public final List<List<ResourceEntry>> residual = new ArrayList<>();
    }
}
