/*
 * Subscribes to one push topic on a TopicsClient and logs the outcome. then runs as a success
 * continuation on a task that yields the client: it queues an "S" operation for the topic in the
 * client's store, enqueues it with a completion source, triggers a sync and returns the source's
 * task. onComplete logs through PushManager.logger whether the task it receives succeeded.
 */
package app.ads;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.core2.ThLogger;
import app.push.PushManager;
import topics.TopicOperation;
import topics.TopicStore;
import topics.TopicsClient;

public final class TopicSubscriber implements SuccessContinuation,
        OnCompleteListener {
    public final String topic;

    public TopicSubscriber(String topic) {
        this.topic = topic;
    }

    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            ThLogger logger = PushManager.logger;
            logger.logDebugText("SubscribeToTopic " + this.topic + " succeeded");
            return;
        }
        PushManager.logger.logError("SubscribeToTopic " + this.topic + " failed", null);
    }

    @Override
    public final Task then(Object obj) {
        TopicsClient client = (TopicsClient) obj;
        TopicOperation operation = new TopicOperation("S", this.topic);
        TopicStore store = client.store;
        // The entry is added under the store's monitor so it does not interleave with other code
        // synchronizing on the same store.
        synchronized (store) {
            store.queue.add(operation.entry);
        }
        TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        client.enqueue(operation, taskCompletionSource);
        Task<Void> task = taskCompletionSource.getTask();
        client.syncIfNeeded();
        return task;
    }
}
