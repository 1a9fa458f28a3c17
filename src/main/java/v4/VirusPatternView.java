package v4;

import mvpview.MvpView;

/**
 * The virus pattern update screen.
 */
public interface VirusPatternView extends MvpView {

    void onUpdating();

    /**
     * The check found no newer pattern.
     */
    void onCheckComplete();

    /**
     * A newer pattern was found and has been stored.
     */
    void onUpdateSuccess();

    void onUpdateFailed();
}
