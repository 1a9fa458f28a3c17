package app.scan;

/**
 * The empty-folder scan's link back to the task that runs it. The scan helpers hold it under this
 * type and cast it to FindEmptyFoldersTask.TaskHandle to check for cancel and to publish the
 * running count.
 */
public interface ScanListener {
}
