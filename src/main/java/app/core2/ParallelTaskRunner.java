/*
 * Runs jobs from a TaskProvider on a fixed pool, pulling tasks by increasing index until the
 * provider reports all done, reports cancellation or has no more tasks. startTasks seeds one task
 * per thread. Each finished worker reports its result, then either shuts the pool down or fetches
 * and submits the next task. Calls to nextTask and onTaskFinished are serialized on the runner's
 * lock. runAndWait blocks until the pool terminates.
 */
package app.core2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ParallelTaskRunner<ReturnValue, Task extends ParallelTaskRunner.Job<ReturnValue>> {
    public static final ThLogger logger = ThLogger.forClass(ParallelTaskRunner.class);

    /**
     * Next index handed to nextTask; each call uses one up, including a call that returns null.
     */
    public final AtomicInteger nextIndex = new AtomicInteger(0);
    /**
     * Number of completed jobs, passed as a 1-based count to onTaskFinished and isAllDone.
     */
    public final AtomicInteger finishedCount = new AtomicInteger(0);
    public final ExecutorService executor;
    public final int threadCount;
    public final TaskProvider<Task, ReturnValue> provider;

    public ParallelTaskRunner(int threadCount, TaskProvider<Task, ReturnValue> service) {
        this.threadCount = threadCount;
        this.provider = service;
        this.executor = Executors.newFixedThreadPool(threadCount);
    }

    public final boolean startTasks() {
        int count = 0;
        boolean started = false;
        // Seeds at most one task per thread. With threadCount 3 and a provider holding two tasks,
        // indices 0 and 1 start, index 2 returns null, and the loop stops with nextIndex at 3.
        while (count < this.threadCount) {
            Task task = null;
            synchronized (this) {
                task = this.provider.nextTask(this.nextIndex.getAndIncrement());
            }
            if (task != null) {
                executor.execute(new TaskWorker(task));
                count++;
                started = true;
            } else {
                break;
            }
        }
        // With nothing to run, the pool is shut down at once so its threads don't linger, and
        // false tells runAndWait not to wait.
        if (!started) {
            executor.shutdown();
            executor.shutdownNow();
        }
        return started;
    }

    public final void runAndWait() {
        if (startTasks()) {
            try {
                // Returns once a worker has shut the pool down and running tasks have ended, or
                // after 10 hours.
                executor.awaitTermination(10, TimeUnit.HOURS);
            } catch (InterruptedException e) {
                logger.logError(null, e);
            }
        }
    }

    public interface TaskProvider<Task, ReturnValue> {
        Task nextTask(int i);

        void onTaskFinished(int i, Job job, Object obj);

        boolean isAllDone(int i);

        boolean isCancelled();
    }

    public abstract static class Job<ReturnValue> {
        public abstract ReturnValue compute();
    }

    public final class TaskWorker implements Runnable {
        public final Task task;

        public TaskWorker(Task task) {
            this.task = task;
        }

        @Override
        public final void run() {
            Task task;
            logger.logDebugText("Task start, " + Thread.currentThread().getName());
            // compute runs outside any lock, so jobs proceed in parallel.
            Object o = this.task.compute();
            ParallelTaskRunner<ReturnValue, Task> parallelTaskRunner = ParallelTaskRunner.this;
            task = this.task;
            int incrementAndGet = parallelTaskRunner.finishedCount.incrementAndGet();
            synchronized (parallelTaskRunner) {
                parallelTaskRunner.provider.onTaskFinished(incrementAndGet, task, o);
            }
            // isAllDone and isCancelled are called without holding the runner's lock.
            if (parallelTaskRunner.provider.isAllDone(incrementAndGet)) {
                if (!parallelTaskRunner.executor.isShutdown()) {
                    synchronized (parallelTaskRunner) {
                        // Rechecked under the lock, so only one worker issues the shutdown when
                        // several finish together.
                        if (!parallelTaskRunner.executor.isShutdown()) {
                            parallelTaskRunner.executor.shutdown();
                            parallelTaskRunner.executor.shutdownNow();
                        }
                    }
                }
                logger.logDebugText("All tasks done!");
            } else if (parallelTaskRunner.provider.isCancelled()) {
                if (!parallelTaskRunner.executor.isShutdown()) {
                    synchronized (parallelTaskRunner) {
                        if (!parallelTaskRunner.executor.isShutdown()) {
                            parallelTaskRunner.executor.shutdown();
                            parallelTaskRunner.executor.shutdownNow();
                        }
                    }
                }
                logger.logDebugText("Tasks cancelled!");
            } else {
                synchronized (parallelTaskRunner) {
                    task = parallelTaskRunner.provider.nextTask(parallelTaskRunner.nextIndex.getAndIncrement());
                }
                // A null task ends this worker's chain; other workers may still be running and
                // fetching.
                if (task != null) {
                    parallelTaskRunner.executor.execute(parallelTaskRunner.new TaskWorker(task));
                } else {
                    logger.logDebugText("No more tasks to do.");
                }
            }
            logger.logDebugText("Task end, " + Thread.currentThread().getName());
        }
    }
}
