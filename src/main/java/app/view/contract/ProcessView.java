package app.view.contract;

import android.content.Context;

import mvpview.MvpView;

/**
 * View that reports scan progress and scan completion.
 */
public interface ProcessView extends MvpView {
    void onScanComplete();

    void setProgress(int progress);

    Context getContext();
}
