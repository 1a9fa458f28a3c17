/*
 * Base for runnable tasks that carry an int priority and sort so that higher priorities come
 * first.
 */
package app.task2;

import java.util.UUID;

/**
 * A Runnable that has a priority
 */
public abstract class PrioritizedRunnable implements Comparable, Runnable {
    /**
     * Default priority; any other value must be set before the task is ordered.
     */
    public int priority = 5;

    public PrioritizedRunnable() {
        String uuidString = UUID.randomUUID().toString();
        String calledFrom = String.valueOf(System.nanoTime());
    }

    @Override
    public final int compareTo(Object o) {
        PrioritizedRunnable other = (PrioritizedRunnable) o;
        int thisPriority = this.priority;
        int otherPriority = other.priority;
        if (thisPriority < otherPriority) {
            return 1;
        }
        return thisPriority > otherPriority ? -1 : 0;
    }
}
