package e.app.main.shortcutboost.ui.contract;

import presenter.ActivityPresenter;

/**
 * Presenter of the one-tap boost.
 */
public interface ShortcutBoostContract extends ActivityPresenter {
    void startBoost();

    /**
     * Cancels the boost task; a cancelled task reports no result.
     */
    void cancelTask();
}
