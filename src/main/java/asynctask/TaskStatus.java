/*
 * Lets callers ask whether a task is currently running.
 */
package asynctask;

public interface TaskStatus {
    public boolean isRunning();
}
