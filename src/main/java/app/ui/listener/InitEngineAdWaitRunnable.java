/*
 * Self-reposting check that waits for ads on the engine start screen without blocking a thread.
 * Each run finishes with the given item if ads are ready. Otherwise it posts a copy with one fewer
 * retry after delayMillis, and once no retries remain it finishes anyway.
 */
package app.ui.listener;

import com.alsato.boost.main.ui.activity.InitEngineActivity;
import com.adtiny.core.AdManager;

import app.notification.NotificationAction;

public final class InitEngineAdWaitRunnable implements Runnable {
    public final InitEngineActivity activity;
    public final NotificationAction item;
    public final long delayMillis;
    public final int retryCount;

    public InitEngineAdWaitRunnable(InitEngineActivity activity, NotificationAction item, long delayMillis, int retryCount) {
        this.activity = activity;
        this.item = item;
        this.delayMillis = delayMillis;
        this.retryCount = retryCount;
    }

    @Override
    public final void run() {
        InitEngineActivity activity = this.activity;
        if (AdManager.getInstance().isReady()) {
            activity.startFinishing(item);
        } else {
            int nextRetry = retryCount;

            // Retry until the ads are ready or the retries are used up
            if (nextRetry - 1 >= 0) {
                activity.postDelayed(
                        new InitEngineAdWaitRunnable(activity, item, delayMillis, nextRetry - 1),
                        delayMillis
                );
            } else {
                activity.startFinishing(item);
            }
        }
    }
}
