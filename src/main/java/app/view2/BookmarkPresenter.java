package app.view2;

import android.graphics.Bitmap;

import presenter.ActivityPresenter;

public interface BookmarkPresenter extends ActivityPresenter {

    /**
     * Callbacks for the bookmark screen; results and errors are keyed by id.
     */
    void showScanResult(long id, String url, String title);

    void showImage(String id, String name, Bitmap bitmap);

    void showError(long id);

    void showEmpty();
}
