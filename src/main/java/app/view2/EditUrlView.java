package app.view2;

import android.content.Context;

import app.browser.BrowserHistoryCursor;
import mvpview.MvpView;

/**
 * View for editing a URL; showHistoryResult receives the history cursor of the typed text.
 */
public interface EditUrlView extends MvpView {

    void showClipboardUrl(String url);

    void showHistoryResult(BrowserHistoryCursor cursor);

    Context getContext();
}
