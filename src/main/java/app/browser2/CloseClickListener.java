/*
 * Click listener that finishes the bookmark activity, whichever view it is attached to.
 */
package app.browser2;

import android.view.View;

import com.alsato.boost.securebrowser.ui.activity.WebBrowserBookmarkActivity;

public final class CloseClickListener implements View.OnClickListener {
    public final WebBrowserBookmarkActivity activity;

    public CloseClickListener(WebBrowserBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
