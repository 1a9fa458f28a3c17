/*
 * Closes the image details overlay on any touch, including the first press. It returns true, so
 * the event is consumed here and reaches no other handler.
 */
package app.recyclebin.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenImageViewActivity;

public final class ImageTouchListener implements View.OnTouchListener {
    public final WhatsGarriRenImageViewActivity activity;

    public ImageTouchListener(WhatsGarriRenImageViewActivity activity) {
        this.activity = activity;
    }

    @Override @SuppressLint("ClickableViewAccessibility") public final boolean onTouch(View view,
        MotionEvent motionEvent) {
        activity.dismissDetailView();
        return true;
    }
}
