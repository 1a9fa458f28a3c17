package app.mvp.view;

import android.content.Context;

import app.applock.adapter.UnlockAlertsAdapter;
import mvpview.MvpView;

/**
 * View contract for showing one alert-data item as a filter.
 */
public interface ClipFilterView extends MvpView
{
    void showFilter(UnlockAlertsAdapter.AlertData alertData);

    Context getContext();
}
