/*
 * Walks a document tree in parallel, one task per entry, to find folders that contain no files.
 * Each task reports through onFinished whether its entry is empty. A directory's children share
 * one PendingCountCallback. When the last child reports, that callback passes the directory to
 * onFilesFound if every child was empty, then forwards the combined result upward. Empty folders
 * therefore bubble up, so a folder holding only empty folders is itself reported.
 */
package app.scan;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;
import androidx.documentfile.provider.DocumentFile;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class DirectoryScanTask implements Runnable {
    public final EmptyFolderScanner scanner;
    public final Supplier cancelChecker;
    public final DocumentFile directory;
    public final Executor executor;
    public final Consumer onFilesFound;
    public final Consumer onFinished;

    public DirectoryScanTask(EmptyFolderScanner scanner, Supplier cancelChecker, DocumentFile directory, Executor executor, Consumer onFilesFound, Consumer onFinished) {
        this.scanner = scanner;
        this.cancelChecker = cancelChecker;
        this.directory = directory;
        this.executor = executor;
        this.onFilesFound = onFilesFound;
        this.onFinished = onFinished;
    }

    @Override public final void run() {
        EmptyFolderScanner scanner = this.scanner;
        Executor executor = this.executor;
        Consumer onFilesFound = this.onFilesFound;
        Consumer onFinished = this.onFinished;

        // A cancelled task returns without calling either callback.
        if (!(Boolean) cancelChecker.get()) {
            DocumentFile rootFile = directory;
            if (rootFile.isDirectory()) {
                DocumentFile[] files = rootFile.listFiles();

                if (files.length > 0) {
                    AtomicBoolean allEmpty = new AtomicBoolean(true);
                    // Counts down from the number of children. For example, if A holds empty B and
                    // C, the count goes 2, 1, 0 and allEmpty stays true, so A is reported after B
                    // and C.
                    AtomicInteger pendingCount = new AtomicInteger(files.length);

                    for (DocumentFile file : files) {
                        executor.execute(new DirectoryScanTask(
                            scanner,
                            cancelChecker,
                            file,
                            executor,
                            onFilesFound,
                            new PendingCountCallback(allEmpty, pendingCount, onFilesFound, rootFile, onFinished)
                        ));
                    }
                } else {
                    // A directory with no entries is reported at once and tells its parent it is
                    // empty.
                    onFilesFound.accept(rootFile);
                    onFinished.accept(Boolean.TRUE);
                }
            } else {
                // A plain file makes its parent non-empty.
                onFinished.accept(Boolean.FALSE);
            }
        }
    }
}
