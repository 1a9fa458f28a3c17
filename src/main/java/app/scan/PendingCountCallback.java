/*
 * Joins the results of a directory's child scans. Every child shares the flag and the counter, and
 * each child's completion calls accept once.
 */
package app.scan;

import androidx.core.util.Consumer;
import androidx.documentfile.provider.DocumentFile;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class PendingCountCallback implements Consumer {
    public final AtomicBoolean allFound;
    public final AtomicInteger remaining;
    public final Consumer onAllFound;
    public final DocumentFile directory;
    public final Consumer onResult;

    public PendingCountCallback(AtomicBoolean allFound, AtomicInteger remaining, Consumer onAllFound, DocumentFile directory, Consumer onResult) {
        this.allFound = allFound;
        this.remaining = remaining;
        this.onAllFound = onAllFound;
        this.directory = directory;
        this.onResult = onResult;
    }

    @Override public final void accept(Object obj) {
        boolean partial = (Boolean) obj;
        AtomicBoolean found = allFound;

        // A single false from any child clears the shared flag for good.
        if (!partial) {
            found.set(false);
        }

        // Only the call that brings the counter to zero reports, so the parent is notified once,
        // whichever thread finishes last.
        if (remaining.decrementAndGet() == 0) {
            if (found.get()) {
                // The directory goes to onAllFound before onResult receives the combined flag.
                onAllFound.accept(directory);
            }

            Boolean allSuccess = found.get();
            onResult.accept(allSuccess);
        }
    }
}
