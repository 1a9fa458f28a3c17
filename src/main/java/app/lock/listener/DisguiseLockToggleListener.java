/*
 * Keeps the disguise lock screen in step with its enable toggle. Each change enables or disables
 * the select-all and deselect-all title bar items and updates the status text. It shows the status
 * container only while disguise lock is off, saves the setting, and sends an enable or disable
 * analytics event.
 */
package app.lock.listener;

import android.view.View;
import android.widget.TextView;

import com.alsato.boost.applock.ui.activity.DisguiseLockActivity;
import com.welvelix.common.ui.thinklist.ThinkToggleButton;

import analytics.Analytics;
import app.lock.settings.AppLockPrefs;
import alsato.antivirus.boost.applock.R;

public final class DisguiseLockToggleListener implements ThinkToggleButton.ToggleListener {
    public final DisguiseLockActivity activity;
    public final TextView statusText;
    public final View statusContainer;

    public DisguiseLockToggleListener(DisguiseLockActivity activity, TextView statusText, View statusContainer) {
        this.activity = activity;
        this.statusText = statusText;
        this.statusContainer = statusContainer;
    }

    @Override
    public final void onToggled(ThinkToggleButton btn, boolean isOn) {
        DisguiseLockActivity lockActivity = this.activity;
        lockActivity.mSelectAllItem.enabled = isOn;
        lockActivity.mDeselectAllItem.enabled = isOn;
        // Redraws the title bar so the changed enabled flags of both items take effect.
        lockActivity.mTitleBar.updateViews();
        int statusValue = isOn ? R.string.enabled : R.string.disabled;
        statusText.setText(statusValue);
        // GONE while enabled and VISIBLE while disabled, the reverse of the toggle state.
        int statusVisibility = isOn ? View.GONE : View.VISIBLE;
        statusContainer.setVisibility(statusVisibility);
        AppLockPrefs appLockPrefs = AppLockPrefs.getInstance(lockActivity);
        appLockPrefs.setDisguiseEnabled(isOn);
        if (isOn) {
            Analytics.getInstance().sendEvent("enable_disguise_lock", null);
        } else {
            Analytics.getInstance().sendEvent("disable_disguise_lock", null);
        }
    }
}
