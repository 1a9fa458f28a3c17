/*
 * Ties the visibility of the list fragment's floating add button to scroll direction. Scrolling
 * down (positive dy) hides it, scrolling up shows it, and a zero dy changes nothing.
 */
package applock.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class AppListScrollListener extends RecyclerView.OnScrollListener {

    public final AppLockAppListFragment fragment;

    public AppListScrollListener(AppLockAppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // The isShown checks skip a hide or show call when the button is already in the wanted
        // state.
        if (dy > 0 && fragment.addButton.isShown()) {
            fragment.addButton.hide();
        }
        if (dy < 0 && !fragment.addButton.isShown()) {
            fragment.addButton.show();
        }
    }
}
