/*
 * Concrete BatchQueue with no added behaviour; policy and sink go unchanged to the base.
 */
package queue;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.batch.BatchPolicy;

public final class BatchQueueB extends BatchQueue {

    public BatchQueueB(BatchPolicy config, ConcurrentLinkedQueue sink) {
        super(config, sink);
    }

}
