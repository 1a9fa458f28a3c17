/*
 * Reacts to a completion flag for the cleanup screen: when the presenter has a view, it logs and,
 * if the flag is true, shows the empty state.
 */
package app.telsara.listener2;

import com.alsato.boost.telsara.ui.presenter.TelsaRaMainPresenter;

import garriren.CleanupView;

import app.util.function.Consumer2;

public final class TelsaRaCompleteConsumer implements Consumer2 {

    public final TelsaRaMainPresenter presenter;

    public TelsaRaCompleteConsumer(TelsaRaMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) throws Exception {
        // The value must be a `Boolean`, or the cast throws. A null value would throw when unboxed
        // at the `if`.
        Boolean isCompleted = (Boolean) o;
        CleanupView view = (CleanupView) presenter.view;
        // With no attached view, nothing is logged or shown.
        if (view != null) {
            TelsaRaMainPresenter.LOG.logDebugText("=> clean junk noti complete");
            if (isCompleted)
                view.showEmptyState();
        }
    }
}
