/*
 * Handler that forwards each message to a callback it references only weakly, so a queued message
 * does not keep the callback reachable. Once the callback has been garbage-collected, or the
 * message is null, handleMessage drops the message without doing anything.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WeakHandler extends Handler {

    public final WeakReference<MessageCallback> callbackRef;

    public interface MessageCallback {
        void onMessage(Message msg);
    }

    public WeakHandler(Looper looper, MessageCallback callback) {
        super(looper);
        // The handler keeps no strong reference to the callback, so the caller must hold one for
        // as long as messages should be delivered.
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public final void handleMessage(Message msg) {
        MessageCallback callback = callbackRef.get();
        if( callback == null || msg == null ) {
            return;
        }
        callback.onMessage( msg );
    }
}
