package app.view2;

import android.graphics.Bitmap;

import presenter.ActivityPresenter;

/**
 * Presenter of the bookmark list screen; bookmarks are addressed by their row id.
 */
public interface BookmarkPresenter extends ActivityPresenter {

    void updateBookmark(long bookmarkId, String title, String url);

    void addBookmark(String title, String url, Bitmap favIcon);

    void deleteBookmark(long bookmarkId);

    void reloadBookmarks();
}
