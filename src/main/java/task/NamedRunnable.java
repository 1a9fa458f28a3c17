package task;

/**
 * A Runnable that carries a name, e.g. for the thread it runs on.
 */
public abstract class NamedRunnable implements Runnable {
    /**
     * Only stored; nothing in this class reads it.
     */
    public final String name;

    public NamedRunnable(String name) {
        this.name = name;
    }
}
