/*
 * Runs a callback once, at the front of the main-thread queue, on the first draw of a view. The
 * view is held in an AtomicReference that is cleared on first use. Removal from the tree observer
 * is deferred to a DrawListenerRemover on the next global layout.
 */
package view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.widget.a_2;

import java.util.concurrent.atomic.AtomicReference;

public final class FirstDrawListener implements ViewTreeObserver.OnDrawListener {

    @SuppressLint("ThreadPoolCreation")
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final AtomicReference<View> viewRef;
    public final Runnable callback;

    public FirstDrawListener(View view, a_2 callback) {
        viewRef = new AtomicReference<>(view);
        this.callback = callback;
    }

    @Override
    public final void onDraw() {
        // Ensure the listener only executes once.
        View view = viewRef.getAndSet(null);
        if (view == null) {
            return;
        }

        view.getViewTreeObserver().addOnGlobalLayoutListener(new DrawListenerRemover(this, view));

        handler.postAtFrontOfQueue(callback);
    }
}
