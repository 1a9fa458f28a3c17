/*
 * Finishes the image-viewer activity whenever the view carrying this listener is clicked.
 */
package app.melmemex;

import android.view.View;

import com.alsato.boost.alvavel.ui.activity.AlvaVelImageViewActivity;

public final class AlvaVelImageViewCloseListener implements View.OnClickListener {
    private final AlvaVelImageViewActivity activity;

    public AlvaVelImageViewCloseListener(AlvaVelImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
