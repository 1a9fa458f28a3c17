package e.app.main.shortcutboost.ui.contract;

import mvpview.MvpView;

/**
 * What the one-tap boost shows: that no boost was needed, or what the boost freed.
 */
public interface ShortcutBoostView extends MvpView {
    /**
     * Shown instead of a result when no boost was needed.
     */
    void showAlreadyHealthy();

    void showBoostResult(int killedCount, long freedMemory);
}
