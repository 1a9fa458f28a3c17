package app.view2;

import presenter.ActivityPresenter;

/**
 * Presenter for editing a URL: typed text is queried against the history, and the clipboard is
 * checked for a URL to offer.
 */
public interface EditUrlPresenter extends ActivityPresenter {

    void queryUrl(String url);

    void checkClipboardUrl();
}
