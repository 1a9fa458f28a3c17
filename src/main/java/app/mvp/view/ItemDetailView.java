/*
 * Contract for showing the details of one app entry.
 */
package app.mvp.view;

import app.applock.adapter.AppEntry;
import presenter.ActivityPresenter;

public interface ItemDetailView extends ActivityPresenter
{
    void showItem(AppEntry item);
}
