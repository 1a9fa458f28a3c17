/*
 * Listener kept in pendingStarts for one alarm-based foreground start. Failure reports false
 * directly; success strips the token and reruns the same task the direct path uses, leaving
 * reporting to that task.
 */
package app.util2;

import android.content.Intent;

import com.applovin.exoplayer2.d.d0_2;

public final class ForegroundStartListener implements ForegroundServiceStarter.ForegroundServiceConnection.BindResultListener {
    public final Intent intent;
    public final Runnable task;
    public final ForegroundServiceStarter.ResultCallback callback;

    public ForegroundStartListener(Intent intent, d0_2 task, ForegroundServiceStarter.ResultCallback callback) {
        this.intent = intent;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void onFailed() {
        callback.onResult(false);
    }

    @Override
    public void onSucceeded() {
        // The intent is the same object the task was built with, so the task sees it without the
        // token.
        intent.removeExtra(ForegroundServiceStarter.KEY_START_TOKEN);
        task.run();
    }
}
