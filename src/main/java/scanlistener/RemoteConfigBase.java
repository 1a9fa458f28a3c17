package scanlistener;

import java.util.List;

/**
 * Listener of one cloud scan run. CloudScanner delivers the events on the main thread: start,
 * progress per item, then exactly one of finished, error or canceled.
 */
public abstract class RemoteConfigBase {

    /**
     * Called once, before any progress.
     */
    public abstract void onStarted();

    /**
     * index counts the items handled so far, out of total.
     */
    public abstract void onProgress(int index, int total, com.trustlook.sdk.data.b item);

    /**
     * The verdicts found; for a file scan only the infected files.
     */
    public abstract void onFinished(List<com.trustlook.sdk.data.b> results);

    /**
     * code comes from CloudScanner.toErrorCode; for example, 2 means invalid input.
     */
    public abstract void onError(int code, String message);

    public abstract void onCanceled();
}
