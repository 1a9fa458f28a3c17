/*
 * Toggles whether the photo on screen is in its group's selectedPhotos, then has the activity
 * redraw its selection state.
 */
package app.melmemex;

import android.view.View;

import com.alsato.boost.alvavel.ui.activity.AlvaVelImageViewActivity;

public final class AlvaVelFavoriteClickListener implements View.OnClickListener {
    private final AlvaVelImageViewActivity activity;

    public AlvaVelFavoriteClickListener(AlvaVelImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AlvaVelImageViewActivity a = this.activity;
        // contains and remove use the photo's equals. A photo already in the collection is
        // removed, so two clicks return to the starting state.
        if (a.photoGroup.selectedPhotos.contains(a.currentPhoto)) {
            a.photoGroup.selectedPhotos.remove(a.currentPhoto);
        } else {
            a.photoGroup.selectedPhotos.add(a.currentPhoto);
        }

        a.updateSelectState();
    }
}
