package app.scan.view;

import android.content.Context;

import mvpview.MvpView;

/**
 * View contract over MvpView; sizes and scan duration arrive as long values with no unit fixed
 * here.
 */
public interface NetworkSpeedTestViewImpl extends MvpView
{
    void showItemDetail(String title, String message);

    void showFreedSize(long totalSet);

    void showEmptyState();

    void showTotalSize(long totalSet);

    void refreshList();

    void showConfirmDialog();

    void showDeletedSize(long totalSet);

    void setLoading(boolean loading);

    Context getContext();

    void showScanTime(long duration);

    void dismissDialog();

    void showCleanFinished();
}
