package junkcontract;

import mvpview.MvpView;

/**
 * View of the junk cleaning screen: the cleaning animation starts when deletion starts, and the
 * freed size arrives when it ends.
 */
public interface CleanJunkView extends MvpView {
    void startCleanAnimation();

    /**
     * The size freed by the cleaning that startCleanAnimation began.
     */
    void onJunkCleaned(long size);
}
