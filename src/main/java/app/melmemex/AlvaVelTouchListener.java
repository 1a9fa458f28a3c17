/*
 * Any touch on a view carrying this listener hides the image viewer's detail panel. Returning true
 * consumes the event, so the view's own touch handling does not run.
 */
package app.melmemex;

import android.view.MotionEvent;
import android.view.View;

import com.alsato.boost.alvavel.ui.activity.AlvaVelImageViewActivity;

public final class AlvaVelTouchListener implements View.OnTouchListener {
    private final AlvaVelImageViewActivity activity;

    public AlvaVelTouchListener(AlvaVelImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.hideHintView();
        return true;
    }
}
