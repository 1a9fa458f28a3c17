/*
 * Provides one shared thread pool and a helper that runs a BackgroundTask on it with the given
 * parameters.
 */
package app.core2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import asynctask.BackgroundTask;

public final class AsyncTaskExecutor {
    public static final ThreadPoolExecutor executor;

    public static final class DefaultThreadFactory implements ThreadFactory {
        final AtomicInteger counter;

        public DefaultThreadFactory() {
            this.counter = new AtomicInteger(1);
        }

        @Override
        public final Thread newThread(Runnable r) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("ThinkAsyncTaskHighPriority #");
            // getAndIncrement numbers threads from 1 upward without races, so thread names stay
            // unique within the pool.
            stringBuilder.append(this.counter.getAndIncrement());
            return new Thread(r, stringBuilder.toString());
        }
    }

    static {
        // Pool size follows the core count. With 4 processors the core size is 5 and the maximum
        // is 9. Threads beyond the core size start only once 128 tasks are queued, and idle extra
        // threads end after 1 second.
        int cpuCount = Runtime.getRuntime().availableProcessors();
        ThreadFactory threadFactory = new DefaultThreadFactory();
        BlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>(128);
        executor = new ThreadPoolExecutor((cpuCount*1) + 1, ((cpuCount*1)*2) + 1, 1, TimeUnit.SECONDS, linkedBlockingQueue, threadFactory);
    }

    @SafeVarargs
    public static <P> void execute(BackgroundTask<P, ?, ?> task, P... params) {
        // A null task fails at once with IllegalArgumentException and is not handed to the pool.
        if (task == null) {
            throw new IllegalArgumentException("task can not be null");
        }
        task.executeOnExecutor(executor, params);
    }
}
