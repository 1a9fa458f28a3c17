package runners;

import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import java.io.File;
import java.util.List;

import app.calvovia.ScreenshotManager;
import app.core.RecycleBinDirs;
import recyclebin.RecycledScreenshot;

/**
 * Works through recycled screenshots on the manager's executor. Kind 1 restores each one to the
 * path it was deleted from; kind 2 deletes it for good. Each item's outcome goes to the callback,
 * then onFinish runs once.
 */
public final class BatchOperationRunnable implements Runnable {
    public static final int KIND_RESTORE = 1;
    public static final int KIND_DELETE = 2;

    public final ScreenshotManager manager;
    public final List<RecycledScreenshot> items;
    public final Consumer<Pair<RecycledScreenshot, Boolean>> callback;
    public final Runnable onFinish;
    public final int kind;

    public BatchOperationRunnable(ScreenshotManager manager, List<RecycledScreenshot> items,
                                  Consumer<Pair<RecycledScreenshot, Boolean>> callback, Runnable onFinish, int kind) {
        this.manager = manager;
        this.items = items;
        this.callback = callback;
        this.onFinish = onFinish;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Serialised with the moves into the bin, which lock the same manager.
        synchronized (manager) {
            for (RecycledScreenshot item : items) {
                // Any kind other than KIND_RESTORE deletes.
                boolean ok = kind == KIND_RESTORE ? restore(item) : delete(item);
                // The callback runs inside the lock, once per item, in list order.
                callback.accept(new Pair<>(item, ok));
            }
        }
        // onFinish runs after the lock is released, and only if no item threw.
        if (onFinish != null) {
            onFinish.run();
        }
    }

    /**
     * Moves the file back and drops its row; a file standing at the old path is not overwritten.
     */
    public boolean restore(RecycledScreenshot item) {
        File recycledFile = new File(RecycleBinDirs.getScreenshotsDir(manager.context), item.id);
        File sourceFile = new File(item.sourcePath);
        if (!recycledFile.exists() || sourceFile.exists()) {
            return false;
        }
        File parent = sourceFile.getParentFile();
        // Missing parent folders are recreated; if that fails, the restore fails and the file
        // stays in the bin.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // If renameTo fails, the file and its row both stay in the bin.
        if (!recycledFile.renameTo(sourceFile)) {
            return false;
        }
        // The row is dropped only after the file has moved back. This call's result does not
        // change the returned true.
        manager.storageHelper.delete(item);
        // The media store learns about the screenshot again.
        manager.scanFile(sourceFile);
        return true;
    }

    /**
     * Deletes the file (a missing one is fine) and its row.
     */
    public boolean delete(RecycledScreenshot item) {
        File recycledFile = new File(RecycleBinDirs.getScreenshotsDir(manager.context), item.id);
        // A file that is already missing still lets its row be removed.
        if (recycledFile.exists() && !recycledFile.delete()) {
            return false;
        }
        // The outcome is the result of deleting the row.
        return manager.storageHelper.delete(item);
    }
}
