package foreground;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.core2.ThLogger;

/**
 * Whether the app has an activity in front. ActivityLifecycleTracker sets it on resume and, on
 * pause, queues a check one second later that reports going to the background unless another
 * activity was resumed meanwhile.
 */
public final class ForegroundTracker {
    public static final ThLogger LOG = new ThLogger("ForegroundTracker");
    /**
     * volatile, so other threads see the instance once it is assigned.
     */
    public static volatile ForegroundTracker instance;

    public boolean isForeground;
    /** The queued background check, removed again when an activity resumes in time. */
    public Runnable pendingRunnable;
    /**
     * Bound to the main looper, so the delayed background check runs on the main thread whichever
     * thread posted it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<ForegroundListener> listeners = new ArrayList<>();

    public interface ForegroundListener {
        void onEnterForeground();

        void onBackground();
    }
}
