/*
 * Concrete BatchQueue with no added behaviour; it passes its policy and sink straight through.
 */
package queue;

import java.util.concurrent.ConcurrentLinkedQueue;

import app.batch.BatchPolicy;

public final class BatchQueueC extends BatchQueue {

    public BatchQueueC(BatchPolicy config, ConcurrentLinkedQueue sink) {
        super(config, sink);
    }

}
