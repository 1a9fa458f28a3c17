/*
 * Deletes the files behind a set of scan items on a pool thread of CleanJunkTask and adds the
 * bytes freed to a counter shared with the other pool tasks. run walks the items, stops once the
 * task is cancelled, expands each item into paths with getPaths, then sizes and deletes every path
 * that exists.
 */
package com.facebook.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import app.junk.util.MireRiaUtil;
import app.mireria.task.CleanJunkTask;
import app.util2.FileUtils;
import scan.model.FilePathItem;
import scan.model.FolderItem;
import scan.model.ItemGroup;
import scan.model.NamedItem;
import scan.model.PackageItem;
import scan.model.ScanItem;

/**
 * The app's runnable for a pool task of CleanJunkTask (kind 1): deletes the files of the junk items
 * of one category and adds the bytes actually freed to the shared counter.
 */
public final class q_2 implements Runnable {
    public final Object owner;
    public final Object items;
    /**
     * An AtomicLong, so parallel pool tasks adding to it lose no updates.
     */
    public final Object counter;
    public final int kind;

    public q_2(Object owner, Object items, Object counter, int kind) {
        this.owner = owner;
        this.items = items;
        this.counter = counter;
        this.kind = kind;
    }

    @Override
    public void run() {
        CleanJunkTask task = (CleanJunkTask) owner;
        AtomicLong deletedSize = (AtomicLong) counter;
        for (ScanItem item : (Set<ScanItem>) items) {
            // Checked once per item, so a cancel lets the item already started finish all its
            // paths.
            if (task.isCancelled()) {
                return;
            }
            for (String path : getPaths(item)) {
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                // Size is read before the delete because nothing is left to measure afterwards;
                // e.g. a 4096-byte folder deleted in full adds 4096, a failed delete adds 0.
                long size = FileUtils.getSize(file);
                MireRiaUtil.delete(file);
                // Only what is really gone counts as freed.
                if (!file.exists()) {
                    deletedSize.addAndGet(size);
                }
            }
        }
    }

    /**
     * The files and folders behind a junk item.
     */
    public static List<String> getPaths(ScanItem item) {
        List<String> paths = new ArrayList<>();
        // Stays null for a FilePathItem or an unknown type, leaving one path or none.
        Collection children = null;
        if (item instanceof PackageItem) {
            children = ((PackageItem) item).items;
        } else if (item instanceof FolderItem) {
            children = ((FolderItem) item).children;
        } else if (item instanceof NamedItem) {
            children = ((NamedItem) item).children;
        } else if (item instanceof ItemGroup) {
            children = ((ItemGroup) item).children;
        } else if (item instanceof FilePathItem) {
            paths.add(((FilePathItem) item).getPath());
        }
        if (children != null) {
            for (Object child : children) {
                // String.valueOf makes a null child "null", which the exists check in run then
                // skips.
                paths.add(String.valueOf(child));
            }
        }
        return paths;
    }
}
