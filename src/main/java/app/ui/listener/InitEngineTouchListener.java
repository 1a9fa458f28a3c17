/*
 * Touch listener that swallows input, so views behind the one it is set on get no touches.
 */
package app.ui.listener;

import android.view.MotionEvent;
import android.view.View;

public final class InitEngineTouchListener implements View.OnTouchListener {
    public InitEngineTouchListener() {
    }

    // Consumes every touch event
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
