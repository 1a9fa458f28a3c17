/*
 * Main-thread runnable that reports a failed purchase query to a handler; both kinds deliver the
 * same Misc event, kind 0 coming from queryPrice and kind 1 from queryPurchases.
 */
package app.license;

public final class ErrorNotifyTask implements Runnable {
    public final int kind;
    public final MessageDispatcher.MessageHandler listener;

    public ErrorNotifyTask(MessageDispatcher.MessageHandler listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run() {
        MessageDispatcher.DispatchEvent event = MessageDispatcher.DispatchEvent.Misc;
        switch (kind) {
            case 0:
                listener.onEvent(event);
                return;
            default:
                listener.onEvent(event);
                return;
        }
    }
}
