/*
 * Each click adds the current image to the group's checked collection or removes it, then has the
 * activity redraw its selection state.
 */
package app.recyclebin.ui;

import android.view.View;

import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenImageViewActivity;

public final class ImageSelectToggleListener implements View.OnClickListener {
    public final WhatsGarriRenImageViewActivity activity;

    public ImageSelectToggleListener(WhatsGarriRenImageViewActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        // Membership relies on the collection's own equality checks; clicking twice restores the
        // original state.
        if (activity.group.checkedItems.contains(activity.currentFile)) {
            activity.group.checkedItems.remove(activity.currentFile);
        } else {
            activity.group.checkedItems.add(activity.currentFile);
        }
        activity.updateSelectState();
    }
}
