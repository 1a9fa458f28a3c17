/*
 * Keeps one shared map from task id to a weak reference to its task, creating the registry lazily
 * on the first getInstance call.
 */
package asynctask;

import java.util.HashMap;

public final class TaskRegistry {
    public static TaskRegistry instance;
    public final HashMap tasks;

    public static TaskRegistry getInstance() {
        // The second null test inside the lock stops two threads that both passed the first test
        // from each creating a registry.
        if (TaskRegistry.instance == null) {
            synchronized (TaskRegistry.class) {
                if (TaskRegistry.instance == null) {
                    TaskRegistry.instance = new TaskRegistry();
                }
            }
        }
        return TaskRegistry.instance;
    }

    public TaskRegistry() {
        this.tasks = new HashMap();
    }
}
