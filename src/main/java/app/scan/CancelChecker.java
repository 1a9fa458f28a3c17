/*
 * Lets scan code poll for cancellation: get returns the held task's isCancelled result as a
 * Boolean.
 */
package app.scan;

import androidx.core.util.Supplier;

import emptyfolder.task.FindEmptyFoldersTask.TaskHandle;

public final class CancelChecker implements Supplier {
    public final ScanListener task;

    public CancelChecker(TaskHandle task) {
        this.task = task;
    }

    @Override public final Object get() {
        // The field is declared as ScanListener, so this cast relies on the constructor having
        // stored a TaskHandle.
        TaskHandle task = (TaskHandle) this.task;
        return task.task.isCancelled();
    }
}
