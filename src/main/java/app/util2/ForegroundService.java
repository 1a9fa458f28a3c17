package app.util2;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base of the services that ForegroundServiceStarter brings to the foreground (the resident one is
 * ToolbarService). The starter binds first; the binder hands it the running service, so it can
 * call startForegroundService and then updateForegroundNotification. A start that went through the
 * exact alarm carries a token, and onStartCommand hands that token back to the starter.
 */
public abstract class ForegroundService extends Service {

    /**
     * The binder a subclass returns from getBinder; the starter only accepts binders of this type,
     * which also rules out a service running in another process.
     */
    public abstract static class BinderForForeground extends Binder {
        /**
         * Returns the live service object itself, which works only because the binding stays in
         * the same process.
         */
        public abstract ForegroundService getService();
    }

    @NonNull
    public abstract BinderForForeground getBinder();

    /**
     * Posts the service's notification and puts the service in the foreground.
     */
    public abstract void updateForegroundNotification();

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind intent gets the same binder.
        return getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The token is handled before the default handling, so the waiting listener hears of
        // success within this start call.
        handleStartToken(intent);
        // The default result is START_STICKY, so a restart by the system can deliver a null
        // intent, which handleStartToken ignores.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * An alarm-driven start has arrived: the waiting entry is removed (so it runs at most once, and
     * the starter's timeout finds nothing) and told that the start succeeded.
     */
    public final void handleStartToken(@Nullable Intent intent) {
        String startToken = null;
        if (intent != null && intent.hasExtra(ForegroundServiceStarter.KEY_START_TOKEN)) {
            startToken = intent.getStringExtra(ForegroundServiceStarter.KEY_START_TOKEN);
        }
        if (startToken == null) {
            return;
        }
        // remove, not get: if the same intent is delivered again it finds nothing, so onSucceeded
        // runs at most once.
        ForegroundStartListener listener = ForegroundServiceStarter.getInstance(this).pendingStarts.remove(startToken);
        ForegroundServiceStarter.LOG.logDebugText("==> handleStartToken, token: " + startToken + ", callback: " + listener);
        if (listener != null) {
            listener.onSucceeded();
        }
    }
}
