/*
 * Serves several unrelated roles through two untyped fields, primary and secondary, whose meaning
 * is fixed by the constructor used. The pairs are: a database helper with the application context,
 * a locked file channel with its lock, a list of expandable groups with their expanded flags, two
 * providers, or a session cache with a list of app names. Each method casts the fields to the
 * types of one role, so it may only be called on an instance built for that role. In the list
 * role, a collapsed group takes one flat row and an expanded group takes one plus its item count.
 * Flat positions are found by summing these sizes.
 */
package app.database;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import component.ComponentFactory;
import component.ContextComponent;

import provider.Provider;

import factory.Factory;

import app.db.DatabaseHelper;

import ui.expandable.ExpandableGroup;
import ui.expandable.ExpandablePosition;

import session.SessionTask;
import session.SessionCache;
import session.SessionEntry;

public class FlatPositionMapper implements Factory, SessionTask {

    public final Object primary;
    public final Object secondary;

    public FlatPositionMapper(Context context, DatabaseHelper databaseHelper) {
        Context appContext = context.getApplicationContext();

        // primary is the database helper read by PackageNameDatabase; secondary is the application
        // context.
        this.primary = databaseHelper;
        this.secondary = appContext;
    }

    /**
     * Blocks until it holds an exclusive lock on a file in the app's files directory. It returns
     * an instance holding the channel and the lock, to be freed with releaseFileLock. On failure
     * it logs, releases whatever was acquired, and returns null, so callers must handle null.
     */
    public static FlatPositionMapper acquireFileLock(Context context) {
        FileChannel channel = null;
        FileLock lock = null;
        try {
            File lockFile = new File(context.getFilesDir(), "generatefid.lock");
            channel = new RandomAccessFile(lockFile, "rw").getChannel();
            lock = channel.lock();
            return new FlatPositionMapper(channel, lock);
        } catch (IOException | Error | OverlappingFileLockException e) {
            Log.e(
                    "CrossProcessLock",
                    "encountered error while creating and acquiring the lock, ignoring",
                    e);
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ignored) {
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    public FlatPositionMapper(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * The flags array is sized once, so the group list must not grow later, because
     * getItemFlatSize indexes it by group position.
     */
    public FlatPositionMapper(List groupItems, boolean defaultExpanded) {
        this.primary = groupItems;
        this.secondary = new boolean[groupItems.size()];
        for (int i = 0; i < groupItems.size(); i++) {
            ((boolean[]) this.secondary)[i] = defaultExpanded;
        }
    }

    public final ExpandableGroup getItem(ExpandablePosition flatPosition) {
        // Only groupPos is read, so a position pointing at a child still returns its group.
        return ((List<ExpandableGroup>) this.primary).get(flatPosition.groupPos);
    }

    /**
     * Sums the sizes of all earlier groups. For example, a collapsed group followed by an expanded
     * group with three items puts group 2 at 1 + 4 = 5.
     */
    public final int getGroupFlatPosition(int groupPosition) {
        int flatPos = 0;
        for (int groupIndex = 0; groupIndex < groupPosition; groupIndex++) {
            flatPos += getItemFlatSize(groupIndex);
        }

        return flatPos;
    }

    public final int getFlatPosition(ExpandableGroup item) {
        // indexOf gives -1 for an item not in the list; the loop then never runs and the result is
        // 0.
        return getGroupFlatPosition(((List<ExpandableGroup>) this.primary).indexOf(item));
    }

    /**
     * Subtracts each group's flat size until the remaining offset falls inside one group. Offset 0
     * is the group header (type 2, childPos -1), and a smaller offset k is child k-1 (type 1). For
     * example, with group 0 expanded with two items and group 1 collapsed: flat 2 gives child 1 of
     * group 0, and flat 3 gives the header of group 1.
     */
    public final ExpandablePosition resolveFlatPosition(int flatPos) {
        List<ExpandableGroup> groups = ((List<ExpandableGroup>) this.primary);

        int groupSize = groups.size();
        int innerFlatPos;
        int groupPos = 0;
        for (innerFlatPos = flatPos; groupPos < groupSize; ++groupPos) {
            int itemFlatSize = getItemFlatSize(groupPos);
            if (innerFlatPos == 0) {
                ExpandablePosition resolvedPos = ExpandablePosition.obtain();
                resolvedPos.type = 2;
                resolvedPos.groupPos = groupPos;
                resolvedPos.childPos = -1;
                resolvedPos.flatListPos = flatPos;
                return resolvedPos;
            }

            if (innerFlatPos < itemFlatSize) {
                ExpandablePosition resolvedPos = ExpandablePosition.obtain();
                resolvedPos.type = 1;
                resolvedPos.groupPos = groupPos;
                resolvedPos.childPos = innerFlatPos - 1;
                resolvedPos.flatListPos = flatPos;
                return resolvedPos;
            }

            innerFlatPos -= itemFlatSize;
        }

        // Reached when flatPos is at or past the total row count; the total is summed only for the
        // exception message.
        int visibleItemCount = 0;
        for (int index = 0; index < groups.size(); index++) {
            visibleItemCount += getItemFlatSize(index);
        }
        throw new RuntimeException("Unknown state, flatPosition: " +
                flatPos + ", groupSize: " + groups.size() + ", visibleItemCount: " + visibleItemCount);
    }

    public final int getItemFlatSize(int firstItemIndex) {
        // The header always counts as one row; an expanded group adds its item count.
        boolean isExpanded = (((boolean[]) this.secondary)[firstItemIndex]);
        if (isExpanded) {
            return ((ExpandableGroup) ((List<ExpandableGroup>) this.primary).get(firstItemIndex)).getItemCount() + 1;
        }
        return 1;
    }

    /**
     * For instances from acquireFileLock: releases the lock before closing its channel. An
     * IOException is logged, not thrown.
     */
    public final void releaseFileLock() {
        try {
            ((FileLock) this.secondary).release();
            ((FileChannel) this.primary).close();
        } catch (IOException ex) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", ex);
        }
    }

    @Override
    public final Object get() {
        // Both fields are providers here and both are asked on every call, so each call builds a
        // new ContextComponent.
        Object providedValue = ((Provider) this.primary).get();
        Context context = (Context) providedValue;
        providedValue = ((Provider) this.secondary).get();
        ComponentFactory componentFactory = (ComponentFactory) providedValue;
        return new ContextComponent(context, componentFactory);
    }

    @Override
    public final Object getLatestEntries() {
        SessionCache cache = (SessionCache) this.primary;
        List allKeyValues = (List) this.secondary;
        Map latestMap = new HashMap();
        Collection entries = cache.sessions.values();
        Iterator entriesIterator = entries.iterator();
        while (entriesIterator.hasNext()) {
            SessionEntry entry = (SessionEntry) entriesIterator.next();
            String appId = entry.pack.name;
            if (allKeyValues.contains(appId)) {
                SessionEntry previousEntry = (SessionEntry) latestMap.get(appId);
                int entryStopTime = previousEntry == null ? -1 : previousEntry.id;
                if (entryStopTime < entry.id) {
                    latestMap.put(appId, entry);
                }
            }
        }

        return latestMap;
    }
}
