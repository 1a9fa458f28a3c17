/*
 * Applies a toggle's new state to the setting activity. Turning on enables cleaning through the
 * presenter helper, shows the enabled text, puts the adapter in selection mode, hides the mask and
 * enables the search title item. Turning off stores notification_clean_enabled as false, posts a
 * NotificationCleanDisabledEvent, shows the disabled text, leaves selection mode, shows the mask,
 * returns the title bar to View mode and disables search.
 */
package app.telsara.listener;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import events.NotificationCleanDisabledEvent;

import com.alsato.boost.telsara.ui.activity.TelsaRaSettingActivity;
import com.welvelix.common.ui.thinklist.ThinkToggleButton;
import com.welvelix.common.ui.view.TitleBar;

import org.greenrobot.eventbus.EventBus;

import alsato.antivirus.boost.applock.R;

public final class ToggleStateListener implements ThinkToggleButton.ToggleListener {

    public final TelsaRaSettingActivity activity;
    public final TextView statusView;

    public ToggleStateListener(TelsaRaSettingActivity activity, TextView statusView) {
        this.activity = activity;
        this.statusView = statusView;
    }

    @Override
    public void onToggled(ThinkToggleButton toggleButton, boolean isOn) {
        if (isOn) {
            this.activity.settingsPresenterHelper.enableCleaning();
            statusView.setText(this.activity.getString(R.string.enabled));
            this.activity.settingAdapter.selectionMode = true;
            // The adapter is refreshed after selectionMode changes, so the list redraws with the
            // new mode.
            this.activity.settingAdapter.notifyDataSetChanged();
            this.activity.maskView.setVisibility(View.GONE);
            this.activity.searchTitleItem.enabled = true;
            // updateButtons comes after searchTitleItem.enabled changes, so the title bar shows
            // the new state.
            this.activity.titleBar.updateButtons();
        } else {
            SharedPreferences sharedPreferences = this.activity.settingsPresenterHelper.appContext
                    .getSharedPreferences("notification_clean", 0);
            SharedPreferences.Editor editor;
            if (sharedPreferences == null) {
                editor = null;
            } else {
                editor = sharedPreferences.edit();
            }
            if (editor != null) {
                editor.putBoolean("notification_clean_enabled", false);
                editor.apply();
            }
            // apply() updates the in-memory preferences at once, so subscribers that read
            // notification_clean_enabled already see false.
            EventBus.getDefault().post(new NotificationCleanDisabledEvent());
            statusView.setText(this.activity.getString(R.string.disabled));
            this.activity.settingAdapter.selectionMode = false;
            this.activity.settingAdapter.notifyDataSetChanged();
            this.activity.maskView.setVisibility(View.VISIBLE);
            // Search mode is left before the search item is disabled, so a search open at that
            // moment closes first.
            this.activity.titleBar.setTitleMode(TitleBar.TitleMode.View);
            this.activity.searchTitleItem.enabled = false;
            this.activity.titleBar.updateButtons();
        }
    }
}
