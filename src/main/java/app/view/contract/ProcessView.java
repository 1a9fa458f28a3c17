package app.view.contract;

import android.content.Context;

import mvpview.MvpView;

/**
 * View of the empty-folder deletion: told when the deletion starts (onScanComplete) and how many
 * folders it removed (showCleanResult).
 */
public interface ProcessView extends MvpView {
    void onScanComplete();

    void showCleanResult(int cleanedCount);

    Context getContext();
}
