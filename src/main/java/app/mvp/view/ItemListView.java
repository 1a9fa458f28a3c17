package app.mvp.view;

import android.content.Context;

import java.util.List;

import app.pkginfo.AppInfo;
import mvpview.MvpView;

/**
 * View contract for showing or updating app items, either one at a time or as a list.
 */
public interface ItemListView extends MvpView
{
    void showItems(List<AppInfo> items);

    void showItem(AppInfo item);

    void updateItems(List<AppInfo> items);

    Context getContext();

    void updateItem(AppInfo item);
}
