package app.net.callback;

import java.io.IOException;

import tnc.CacheEntry;

import transfer.TransferCall;

/**
 * Callback for the progress, failure and response of a call.
 */
public abstract class TransferCallback {
    /**
     * Progress hook that does nothing by default; subclasses override it only when they need
     * progress.
     */
    public void onProgress(TransferCall call, long finished, long off) {
    }

    public abstract void onFailure(TransferCall call, IOException e);

    public abstract void onResponse(TransferCall call, CacheEntry response);
}
