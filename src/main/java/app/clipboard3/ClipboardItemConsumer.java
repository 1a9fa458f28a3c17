/*
 * Delivers a loaded ClipboardEntry to the presenter's page view so it can be shown.
 */
package app.clipboard3;

import app.clipboard2.ClipboardPageView;
import clipboard.data.ClipboardEntry;

import com.alsato.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter;

import app.util.function.Consumer2;

public final class ClipboardItemConsumer implements Consumer2 {
    public final ClipboardManagerPresenter presenter;

    public ClipboardItemConsumer(ClipboardManagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) throws Exception {
        ClipboardEntry entry = (ClipboardEntry) o;
        ClipboardPageView view = (ClipboardPageView) presenter.view;
        // The presenter's view may be null, in which case the entry is dropped and nothing is
        // shown.
        if (view != null) {
            view.setAdapter(entry);
        }
    }
}
