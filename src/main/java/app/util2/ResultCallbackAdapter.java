/*
 * Bridges the success and failure callbacks of a bind attempt to one ResultCallback, reporting
 * true on success and false on failure.
 */
package app.util2;

// Adapter to convert ResultCallback to BindResultListener
public final class ResultCallbackAdapter implements ForegroundServiceStarter.ForegroundServiceConnection.BindResultListener {
    public final ForegroundServiceStarter.ResultCallback callback;
    
    public ResultCallbackAdapter(ForegroundServiceStarter.ResultCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void onSucceeded() {
        callback.onResult(true);
    }
    
    @Override
    public void onFailed() {
        callback.onResult(false);
    }
}
