/*
 * Dialog button handler that deletes one bookmark, by its id, through the browser activity's
 * presenter.
 */
package app.browser2;

import android.content.DialogInterface;

import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;

import com.alsato.boost.securebrowser.ui.presenter.WebBrowserPresenter;

public final class DeleteItemClickListener implements DialogInterface.OnClickListener {
    public final WebBrowserActivity.DeleteBookmarkDialog fragment;
    public final long bookmarkId;

    public DeleteItemClickListener(WebBrowserActivity.DeleteBookmarkDialog fragment, long bookmarkId) {
        this.fragment = fragment;
        this.bookmarkId = bookmarkId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If the dialog fragment is detached when the button is pressed, getActivity returns null
        // and nothing is deleted.
        WebBrowserActivity activity = (WebBrowserActivity) fragment.getActivity();
        if (activity != null) {
            ((WebBrowserPresenter) activity.getPresenter()).deleteBookmark(bookmarkId);
        }
    }
}
