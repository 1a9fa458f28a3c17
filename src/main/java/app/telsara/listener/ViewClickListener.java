/*
 * Click listener that returns the setting activity's title bar to View mode, undoing the switch to
 * Search mode made by SearchClickListener.
 */
package app.telsara.listener;

import android.view.View;

import com.alsato.boost.telsara.ui.activity.TelsaRaSettingActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class ViewClickListener implements View.OnClickListener {

    public final TelsaRaSettingActivity activity;

    public ViewClickListener(TelsaRaSettingActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        this.activity.titleBar.setTitleMode(TitleBar.TitleMode.View);
    }
}
