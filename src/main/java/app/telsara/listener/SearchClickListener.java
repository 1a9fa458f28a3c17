/*
 * Title bar callback whose onClick2 switches the setting activity's title bar into Search mode.
 * ViewClickListener switches it back to View mode.
 */
package app.telsara.listener;

import com.alsato.boost.telsara.ui.activity.TelsaRaSettingActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class SearchClickListener implements TitleBar.ButtonClickListener {

    public final TelsaRaSettingActivity activity;

    public SearchClickListener(TelsaRaSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick2() {
        this.activity.titleBar.setTitleMode(TitleBar.TitleMode.Search);
    }
}
