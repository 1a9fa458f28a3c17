/*
 * Handler that forwards each message to a callback held only weakly, so a pending message does not
 * keep the callback alive. Once the callback is collected, or when the message is null, the
 * message is dropped.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WeakHandler extends Handler {
    public final WeakReference<Callback> listenerRef;

    public interface Callback {
        void onMessage(Message message);
    }

    /**
     * Binds to the current thread's looper, as the no-argument Handler constructor does.
     */
    public WeakHandler(Callback callback) {
        this.listenerRef = new WeakReference(callback);
    }

    public WeakHandler(Looper looper, Callback callback) {
        super(looper);
        this.listenerRef = new WeakReference(callback);
    }

    @Override
    public final void handleMessage(Message message) {
        Callback callback = (Callback) this.listenerRef.get();
        if (callback != null && message != null) {
            callback.onMessage(message);
        }
    }
}
