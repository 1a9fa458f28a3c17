package app.tasks;

import android.os.Handler;
import android.os.Looper;

import ads.config.AdConfig;
import app.core2.ThLogger;

/**
 * Retry schedule for failed ad loads, one per provider. Each failure asks for a retry; the delay
 * starts at the configured retry interval (ads/ConfigTiny, 500 ms by default) and doubles with
 * every retry in a row, and after MAX_RETRIES retries in a row it gives up until the next explicit
 * load. reset() cancels a pending retry and starts the count again, so a successful load or an
 * explicit load begins from the shortest delay.
 */
public final class RetryAdManager {
    public static final ThLogger LOG = new ThLogger("RetryAdManager");
    public static final int MAX_RETRIES = 6;

    /**
     * Main looper: retries always run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int retriedTimes = 0;
    public Runnable pendingRetry;

    public void reset() {
        if (pendingRetry != null) {
            handler.removeCallbacks(pendingRetry);
            pendingRetry = null;
        }
        retriedTimes = 0;
    }

    public void scheduleRetry(RetryCallback callback) {
        // A pending retry is dropped first, so at most one retry is ever queued.
        if (pendingRetry != null) {
            handler.removeCallbacks(pendingRetry);
            pendingRetry = null;
        }
        // After six retries in a row only reset() allows more.
        if (retriedTimes >= MAX_RETRIES) {
            LOG.logDebugText("Reach max retry times, stop retrying. retriedTimes: " + retriedTimes);
            return;
        }
        // Doubling by shift: with the 500 ms default the waits are 500, 1000, 2000, 4000, 8000 and
        // 16000 ms.
        long delay = AdConfig.getRetryConfig().retryInterval << retriedTimes;
        retriedTimes++;
        final Runnable retry = new Runnable() {
            @Override
            public void run() {
                // Cleared only if no newer retry has replaced this one.
                if (pendingRetry == this) {
                    pendingRetry = null;
                }
                LOG.logDebugText("==> retryAd, retriedTimes: " + retriedTimes);
                callback.onRetry();
            }
        };
        pendingRetry = retry;
        handler.postDelayed(retry, delay);
    }

    /**
     * What a provider does when its retry comes due: load again.
     */
    public interface RetryCallback {
        void onRetry();
    }
}
