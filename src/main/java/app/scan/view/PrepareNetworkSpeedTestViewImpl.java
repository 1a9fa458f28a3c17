package app.scan.view;

import android.content.Context;

import mvpview.MvpView;

/**
 * View contract over MvpView; setItemChecked addresses an item by its package name.
 */
public interface PrepareNetworkSpeedTestViewImpl extends MvpView
{

    void showSafe();

    void showRisk(String riskName);

    void setLoading(boolean hasFind);

    Context getContext();

    void setItemChecked(String packageName, boolean checked);

    void showWarning(String warningTitle);

    void clearResults();
}
