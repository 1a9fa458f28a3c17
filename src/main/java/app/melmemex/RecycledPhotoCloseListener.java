/*
 * Finishes the recycled-photo preview activity whenever the view carrying this listener is
 * clicked.
 */
package app.melmemex;

import android.view.View;

import com.alsato.boost.alvavel.ui.activity.RecycledPhotoPreviewActivity;

public final class RecycledPhotoCloseListener implements View.OnClickListener {
    private final RecycledPhotoPreviewActivity activity;

    public RecycledPhotoCloseListener(RecycledPhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
