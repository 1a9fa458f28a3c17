/*
 * Reacts to a view's first pre-draw exactly once. It clears the view reference atomically,
 * unregisters itself and posts two tasks on the main thread. frontTask goes to the front of the
 * queue and postDrawTask to the back, so frontTask runs first.
 */
package view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.activity.d_2;

import com.applovin.exoplayer2.ui.n_2;

import java.util.concurrent.atomic.AtomicReference;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    @SuppressLint("ThreadPoolCreation")
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final AtomicReference<View> viewRef;
    public final Runnable postDrawTask;
    public final Runnable frontTask;

    public PreDrawListener(View view, d_2 postDrawTask, n_2 frontTask) {
        viewRef = new AtomicReference<>(view);
        this.postDrawTask = postDrawTask;
        this.frontTask = frontTask;
    }

    @Override
    public final boolean onPreDraw() {
        // Ensure the listener only executes once.
        View view = viewRef.getAndSet(null);
        if (view == null) {
            // Returning true lets the pending draw proceed; this listener never cancels a frame.
            return true;
        }

        view.getViewTreeObserver().removeOnPreDrawListener(this);

        handler.post(postDrawTask);
        handler.postAtFrontOfQueue(frontTask);
        return true;
    }

}
