/*
 * Callback for a Graph request that only writes an app-events log line once the app index response
 * arrives.
 */
package app.appindex;

import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;

import com.facebook.GraphRequest;
import com.facebook.internal.Logger;

public final class AppIndexCallback implements GraphRequest.Callback {

    @Override
    public final void onCompleted(GraphResponse response) {
        // The response is not inspected, so a failed request logs the same message.
        Logger.Companion.log(LoggingBehavior.APP_EVENTS, AppIndexManager.getTag(), "App index sent to FB!");
    }
}
