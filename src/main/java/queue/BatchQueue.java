/*
 * Collects UploadItem entries in a concurrent pending queue and hands them out in batches sized by
 * BatchPolicy. drainBatch returns nothing until at least atMostBatchSendCount items are waiting,
 * then takes up to 100. requeueFailed puts a sent batch back for retry unless its result code is
 * -1, 200 or 509.
 */
package queue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.batch.BatchPolicy;
import app.resource.LoadStats;
import junk.scan.ServiceDispatcher;
import session.model.UploadItem;

public abstract class BatchQueue implements ServiceDispatcher {
    public final Object config;
    public final Collection sink;
    public Object pending;

    /**
     * This constructor gives pending a fresh ConcurrentLinkedQueue and config the BatchPolicy,
     * which the queue methods cast to.
     */
    public BatchQueue(BatchPolicy config, ConcurrentLinkedQueue sink) {
        this.pending = new ConcurrentLinkedQueue();
        this.config = config;
        this.sink = sink;
    }

    public BatchQueue(Context appContext, LoadStats config, Set sink) {
        this.config = appContext.getApplicationContext();
        this.pending = config;
        this.sink = sink;
    }

    /**
     * Returns null below the threshold; otherwise it polls until the queue empties or 100 items
     * are taken. Example: with atMostBatchSendCount 20 and 130 pending, it returns 100 and leaves
     * 30.
     */
    public final synchronized ArrayList drainBatch(int type) {
        if (!this.hasEnoughPending(type)) {
            return null;
        } else {
            ArrayList receiver = new ArrayList(((BatchPolicy)this.config).atMostBatchSendCount);

            while(true) {
                UploadItem logEntry = (UploadItem)((Queue)this.pending).poll();
                if (logEntry == null) {
                    break;
                }

                receiver.add(logEntry);
                if (receiver.size() == 100) {
                    break;
                }
            }

            return receiver;
        }
    }

    /**
     * The codes -1, 200 and 509 drop the batch; any other code appends it to the tail of pending.
     */
    public final synchronized void requeueFailed(int errorCode, List entryBatch) {
        if (errorCode != -1 && errorCode != 200 && errorCode != 509) {
            ((Queue)this.pending).addAll(entryBatch);
        }
    }

    public final void enqueue(UploadItem logEntry) {
        if (this.pending != null) {
            ((Queue)this.pending).offer(logEntry);
        }

    }

    /**
     * For every type, including 1 and 2, the answer is whether pending holds at least
     * atMostBatchSendCount items.
     */
    public final synchronized boolean hasEnoughPending(int type) {
        switch(type) {
            case 1:
            case 2:
                if (((Queue)this.pending).size() >= ((BatchPolicy)this.config).atMostBatchSendCount) {
                    return true;
                }
            default:
                return ((Queue)this.pending).size() >= ((BatchPolicy)this.config).atMostBatchSendCount;
        }
    }
}
