package app.view2;

import android.content.Context;

import app.browser.BrowserHistoryCursor;
import mvpview.MvpView;

/**
 * View for editing a URL; showDetails receives the history cursor.
 */
public interface EditUrlView extends MvpView {

    void showTitle(String id);

    void showDetails(BrowserHistoryCursor scanResults);

    Context getContext();
}
