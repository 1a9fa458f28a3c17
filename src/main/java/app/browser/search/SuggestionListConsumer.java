/*
 * Passes a list of navigation shortcuts to the presenter's current view. If no view is attached,
 * the list is discarded.
 */
package app.browser.search;

import com.alsato.boost.securebrowser.ui.presenter.WebBrowserPresenter;

import java.util.List;

import app.view2.SuggestionView;
import io.reactivex.functions.Consumer;

public final class SuggestionListConsumer implements Consumer {
    public final WebBrowserPresenter presenter;

    public SuggestionListConsumer(WebBrowserPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        List list = (List) obj;
        // The view is looked up at delivery time and cast to SuggestionView, so a list that
        // arrives after the view is cleared is dropped.
        SuggestionView view = (SuggestionView) this.presenter.view;
        if (view != null) {
            view.showNavigationShortcuts(list);
        }
    }
}
