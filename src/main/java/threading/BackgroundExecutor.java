package threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the calling thread, on a shared pool of background threads.
 */
public final class BackgroundExecutor {
    /**
     * A cached pool creates threads as needed with no upper bound and reuses idle ones.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
