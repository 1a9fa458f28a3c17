package app.mvp.view;

import app.pkginfo.AppInfo;
import presenter.ActivityPresenter;

/**
 * Callbacks for adding or removing single app items, an empty state and a full refresh.
 */
public interface ItemActionView extends ActivityPresenter
{
    void onItemAdded(AppInfo item);

    void onItemRemoved(AppInfo item);

    void onEmpty();

    void refresh();
}
