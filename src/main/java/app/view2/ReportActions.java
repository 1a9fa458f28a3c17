package app.view2;

import android.graphics.Bitmap;

import presenter.ActivityPresenter;

/**
 * Actions on a report entry, keyed by string id, plus progress control.
 */
public interface ReportActions extends ActivityPresenter {

    void openLink(String id, String name);

    void shareImage(String id, String name, Bitmap bitmap);

    void shareText(String id, String name);

    void showIcon(String id, Bitmap bitmap);

    void showThumbnail(String id, Bitmap bitmap);

    void showTimestamp(long id);

    void hideProgress();
}
