/*
 * Passes each change to the title bar's search text into the activity adapter's filter, logging
 * the text first. The left-button callback does nothing.
 */
package app.lock.listener;

import com.alsato.boost.applock.ui.activity.AddAppLockActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.core.CommonHelpers;

public final class AddAppLockSearchTextListener implements TitleBar.SearchListener {
    public final AddAppLockActivity activity;

    public AddAppLockSearchTextListener(AddAppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLeftButtonClick() {
    }

    @Override
    public final void onSearchTextChanged(String text) {
        CommonHelpers.logInfo("onSearchTextChanged: ", text, AddAppLockActivity.LOGGER);
        activity.adapter.filter.filter(text);
    }
}
