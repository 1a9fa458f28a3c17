package app.mvp.view;

import android.content.Context;

import java.util.List;

import app.applock.adapter.BaseListItem;
import mvpview.MvpView;

/**
 * View contract for showing app entries, a loading state and the result of locking an app.
 */
public interface AppListView extends MvpView
{
    void showApps(List<BaseListItem> baseListItems);

    void showLoading();

    Context getContext();

    void onAddLockedAppSuccess();
}
