/*
 * Hides the bookmark list's add button while the list scrolls down and shows it while it scrolls
 * up. A scroll with dy of 0 leaves it as it is.
 */
package app.browser2;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.securebrowser.ui.activity.WebBrowserBookmarkActivity;

public final class ScrollVisibilityListener extends RecyclerView.OnScrollListener {

    public final WebBrowserBookmarkActivity activity;

    public ScrollVisibilityListener(WebBrowserBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            // Hide add button if scroll down
            if (activity.addButton.isShown()) {
                activity.addButton.hide();
            }
        }
        if (dy < 0) {
            // Show add button if scroll up
            if (!activity.addButton.isShown()) {
                activity.addButton.show();
            }
        }
    }
}
