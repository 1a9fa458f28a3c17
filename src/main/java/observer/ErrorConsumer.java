package observer;

import app.core2.ThLogger;
import io.reactivex.functions.Consumer;

/**
 * Error end of a reload chain: the failure is logged and the screen keeps what it shows.
 */
public final class ErrorConsumer implements Consumer<Throwable> {
    public static final ThLogger LOG = ThLogger.forClass(ErrorConsumer.class);

    @Override
    public void accept(Throwable throwable) {
        // Handling the error here keeps the chain from failing with no error handler; nothing is
        // retried.
        LOG.logError("Reload failed", throwable);
    }
}
