/*
 * Drains the topic queue one entry at a time, sends each change to Firebase Cloud Messaging and
 * completes the tasks waiting on that entry. enqueue files tasks under the entry string, so
 * identical changes share one list. The queue is guarded by the store's lock, and pendingTasks by
 * this object's lock.
 */
package topics;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * Sends queued topic changes to Firebase Cloud Messaging in order. Each change has a task that
 * completes with the outcome of sending it.
 */
public final class TopicsClient {
    public final TopicStore store = new TopicStore();
    /**
     * Keyed by entry, e.g. "S!news"; each list keeps its tasks in arrival order.
     */
    public final HashMap<String, ArrayDeque<TaskCompletionSource<Void>>> pendingTasks = new HashMap<>();

    public synchronized void enqueue(TopicOperation operation, TaskCompletionSource<Void> taskCompletionSource) {
        ArrayDeque<TaskCompletionSource<Void>> tasks = pendingTasks.get(operation.entry);
        if (tasks == null) {
            tasks = new ArrayDeque<>();
            pendingTasks.put(operation.entry, tasks);
        }
        tasks.add(taskCompletionSource);
    }

    /**
     * Sends every queued change; the tasks of a change complete when FCM answered it.
     */
    public void syncIfNeeded() {
        while (true) {
            String entry;
            synchronized (store) {
                // Polled under the store's lock, which callers hold while changing the queue.
                entry = store.queue.poll();
            }
            if (entry == null) {
                return;
            }
            TopicOperation operation = TopicOperation.fromEntry(entry);
            ArrayDeque<TaskCompletionSource<Void>> tasks;
            synchronized (this) {
                // Removed before sending, so a task enqueued after this point waits for a later
                // identical entry.
                tasks = pendingTasks.remove(entry);
            }
            if (operation == null) {
                continue;
            }
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            // Any operation other than "S" unsubscribes.
            Task<Void> result = "S".equals(operation.operation)
                    ? messaging.subscribeToTopic(operation.topic)
                    : messaging.unsubscribeFromTopic(operation.topic);
            if (tasks == null) {
                continue;
            }
            final ArrayDeque<TaskCompletionSource<Void>> waiting = tasks;
            // Every waiting task gets the same outcome; trySet leaves a task that is already
            // complete unchanged.
            result.addOnCompleteListener(task -> {
                for (TaskCompletionSource<Void> source : waiting) {
                    if (task.isSuccessful()) {
                        source.trySetResult(null);
                    } else {
                        source.trySetException(task.getException());
                    }
                }
            });
        }
    }
}
