/*
 * Search callbacks for the setting activity. Each text change is logged, stored as the activity's
 * searchKeyword and passed to the setting adapter's filter. The left button click is accepted but
 * does nothing.
 */
package app.telsara.listener;

import app.core.CommonHelpers;

import com.alsato.boost.telsara.ui.activity.TelsaRaSettingActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class SearchTextListener implements TitleBar.SearchListener {

    public final TelsaRaSettingActivity activity;

    public SearchTextListener(TelsaRaSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftButtonClick() {

    }

    @Override
    public void onSearchTextChanged(String searchText) {
        CommonHelpers.logInfo("onSearchTextChanged: ", searchText, TelsaRaSettingActivity.LOG);
        activity.searchKeyword = searchText;
        activity.settingAdapter.filter.filter(searchText);
    }
}
