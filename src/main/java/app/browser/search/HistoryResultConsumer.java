/*
 * Delivers a history cursor to the presenter's current edit-URL view. If there is no view at that
 * moment, the result is discarded.
 */
package app.browser.search;

import com.alsato.boost.securebrowser.ui.presenter.WebBrowserEditUrlPresenter;

import app.browser.BrowserHistoryCursor;
import app.view2.EditUrlView;
import io.reactivex.functions.Consumer;

public final class HistoryResultConsumer implements Consumer {
    public final WebBrowserEditUrlPresenter presenter;

    public HistoryResultConsumer(WebBrowserEditUrlPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        BrowserHistoryCursor cursor = (BrowserHistoryCursor) obj;
        // The view is read from the presenter at delivery time, not at construction, and is cast
        // to EditUrlView.
        EditUrlView view = (EditUrlView) this.presenter.view;
        if (view != null) {
            view.showHistoryResult(cursor);
        }
    }
}
