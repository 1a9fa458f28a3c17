/*
 * Tracks whether the app is in the foreground through activity resume and pause callbacks, all
 * acting on the shared ForegroundTracker singleton. A resume marks the app foreground, cancels any
 * pending runnable and notifies listeners only on a background-to-foreground change. A pause
 * schedules a fresh runnable one second later. The other callbacks do nothing.
 */
package app.core2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.applovin.exoplayer2.b.e0_2;

import java.util.Iterator;

import foreground.ForegroundTracker;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Set by BaseApplication after construction; nothing in this class reads it.
     */
    public ActivityEventListener listener;
    public final ForegroundTracker tracker;

    public ActivityLifecycleTracker() {
        // Double-checked lazy creation, so every tracker instance shares one ForegroundTracker and
        // its state.
        if (ForegroundTracker.instance == null) {
            synchronized (ForegroundTracker.class) {
                if (ForegroundTracker.instance == null) {
                    ForegroundTracker.instance = new ForegroundTracker();
                }
            }
        }
        this.tracker = ForegroundTracker.instance;
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        ForegroundTracker foregroundTracker = this.tracker;
        // Captured before the flag is set, so listeners fire only when the app was not already
        // foreground.
        boolean z = !foregroundTracker.isForeground;
        foregroundTracker.isForeground = true;
        Runnable pendingRunnable = foregroundTracker.pendingRunnable;
        if (pendingRunnable != null) {
            // Removing the runnable from the last pause means a quick switch, with A paused and B
            // resumed within 1000 ms, never lets it run.
            foregroundTracker.handler.removeCallbacks(pendingRunnable);
        }
        if (z) {
            Iterator it = foregroundTracker.listeners.iterator();
            while (it.hasNext()) {
                ((ForegroundTracker.ForegroundListener) it.next()).onEnterForeground();
            }
        }
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
        ForegroundTracker foregroundTracker = this.tracker;
        Runnable pendingRunnable = foregroundTracker.pendingRunnable;
        Handler handler = foregroundTracker.handler;
        // Only one runnable is pending at a time: a second pause replaces the first instead of
        // stacking.
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        e0_2 pendingRunnable2 = new e0_2(19, foregroundTracker, activity);
        foregroundTracker.pendingRunnable = pendingRunnable2;

        handler.postDelayed(pendingRunnable2, 1000);
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
    }

    public interface ActivityEventListener {
    }
}
