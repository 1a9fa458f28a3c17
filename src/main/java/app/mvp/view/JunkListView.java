package app.mvp.view;

import android.content.Context;

import java.util.List;

import app.applock.adapter.AppEntry;
import app.pkginfo.PackageName;
import mvpview.MvpView;

/**
 * View contract for junk groups by package, a select-all state and details of one entry.
 */
public interface JunkListView extends MvpView
{
    void showJunkGroups(List<PackageName> junkGroups);

    void setSelectAll(boolean selectAll);

    Context getContext();

    void showItemDetail(AppEntry item);
}
