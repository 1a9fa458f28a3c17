/*
 * On the next global layout, unregisters the first-draw listener from the view's tree observer.
 * FirstDrawListener schedules this from onDraw because the platform rejects removing a draw
 * listener while onDraw runs.
 */
package view;

import android.view.View;
import android.view.ViewTreeObserver;

public final class DrawListenerRemover implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FirstDrawListener drawListener;
    public final View view;

    public DrawListenerRemover(FirstDrawListener drawListener, View view) {
        this.drawListener = drawListener;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        view.getViewTreeObserver().removeOnDrawListener(drawListener);
    }
}
