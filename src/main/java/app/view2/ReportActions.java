package app.view2;

import android.graphics.Bitmap;

import presenter.ActivityPresenter;

/**
 * What the secure browser screen asks of its presenter: the home-page shortcuts, visit and favicon
 * recording, bookmarks and downloads.
 */
public interface ReportActions extends ActivityPresenter {

    void recordVisit(String url, String title);

    void addBookmark(String title, String url, Bitmap favIcon);

    void downloadFile(String url, String mimeType);

    void saveFavIcon(String url, Bitmap favIcon);

    void updateFavColor(String url, Bitmap favIcon);

    void deleteBookmark(long bookmarkId);

    void loadDefaultBookmarks();
}
