package logthread;

import android.os.HandlerThread;

import java.util.concurrent.PriorityBlockingQueue;

import session.model.UploadItem;

/**
 * The event logger's worker thread. It shares EventLogger's pending queue, so events queued
 * while no thread ran are kept; running is cleared when the logger stops the thread.
 */
public final class LogThread extends HandlerThread {
    /**
     * Shared with EventLogger, so the queue outlives this thread; a PriorityBlockingQueue is
     * unbounded, so offer never blocks or refuses an item.
     */
    public final PriorityBlockingQueue<UploadItem> queue;
    public volatile boolean running = true;

    public LogThread(PriorityBlockingQueue<UploadItem> queue) {
        super("LogThread");
        this.queue = queue;
    }

    /**
     * Queues an event in priority order. Nothing is queued once the thread has been stopped.
     *
     * @param fromStats true for the logger's own stats events
     */
    public final void addEvent(UploadItem item, boolean fromStats) {
        // Null is dropped because the priority queue rejects null elements; items after a stop are
        // dropped as well.
        if (item == null || !this.running) {
            return;
        }
        this.queue.offer(item);
    }
}
