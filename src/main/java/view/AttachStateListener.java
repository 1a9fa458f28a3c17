/*
 * One-shot helper that waits for a view to attach, then registers the draw listener on its tree
 * observer. It removes itself on attach or on detach, so it acts at most once.
 */
package view;

import android.view.View;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final FirstDrawListener drawListener;

    public AttachStateListener(FirstDrawListener drawListener) {
        this.drawListener = drawListener;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        view.getViewTreeObserver().addOnDrawListener(drawListener);
        view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        view.removeOnAttachStateChangeListener(this);
    }
}
