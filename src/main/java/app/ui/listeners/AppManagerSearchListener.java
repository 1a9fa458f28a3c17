/*
 * Forwards each change in the title bar's search text to the app manager's keyword filter, logging
 * it first; the left button does nothing.
 */
package app.ui.listeners;

import app.core.CommonHelpers;

import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class AppManagerSearchListener implements TitleBar.SearchListener {

    private final AppManagerActivity activity;

    public AppManagerSearchListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftButtonClick() {
    }

    @Override
    public void onSearchTextChanged(String newText) {
        CommonHelpers.logInfo("onSearchTextChanged: ", newText, AppManagerActivity.LOG);

        // Called on every text change, so filtering runs per keystroke, with the raw text passed
        // unchanged.
        AppManagerActivity.applySearchKeyword(this.activity, newText);
    }
}
