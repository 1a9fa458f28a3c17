/*
 * Click handler whose action code picks one of two behaviours for the target it wraps. Action 0
 * treats the target as the main screen's exit reminder fragment. It dismisses the reminder, sends
 * an exit event chosen by value, and stores a flag in the "main" preferences. Then it finishes the
 * activity. Any other action treats the target as a palette view and value as a colour. It paints
 * the screen check background with that colour and hides the palette.
 */
package app.ui.listener;

import android.content.SharedPreferences;
import android.view.View;

import com.alsato.boost.main.ui.activity.MainActivity;
import com.alsato.boost.screencheck.ui.activity.ScreenCheckActivity;
import com.alsato.boost.screencheck.ui.view.PaletteView;

import app.ads.UiCallbackAdapter;
import analytics.Analytics;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final int value;

    public ActionClickListener(Object target, int value, int action) {
        this.action = action;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MainActivity.ExitReminderFragment fragment = (MainActivity.ExitReminderFragment) target;
                MainActivity activity = (MainActivity) fragment.getActivity();

                // A fragment with no activity returns null here, and the click then does nothing.
                if (activity != null) {
                    fragment.dismissSafely(activity);
                    SharedPreferences.Editor sharedPref = null;

                    // Values 3, 6, 7 and 9 each send an event. Any other value sends none but
                    // still saves the flag and exits.
                    if (this.value == 3) {
                        Analytics.getInstance().sendEvent("click_exit_reminder_junk_clean_exit", null);
                    } else if (this.value == 6) {
                        Analytics.getInstance().sendEvent("click_exit_reminder_junk_clean_exit", null);
                    } else if (this.value == 7) {
                        Analytics.getInstance().sendEvent("click_exit_reminder_network_traffic_exit", null);
                    } else if (this.value == 9) {
                        Analytics.getInstance().sendEvent("click_exit_reminder_battery_info_exit", null);
                    }

                    // Mode 0 opens the preferences file in private mode.
                    SharedPreferences prefs = activity.getSharedPreferences("main", 0);

                    if (prefs != null) {
                        sharedPref = prefs.edit();
                    }

                    if (sharedPref != null) {
                        sharedPref.putBoolean("should_care_time_to_show_exit_reminder", true);
                        // apply writes in the background, so finishing the activity right after
                        // does not wait for the disk.
                        sharedPref.apply();
                    }

                    activity.finish();
                }
                break;
            default:
                PaletteView.ColorListener listener = ((PaletteView) target).listener;
                // With no colour listener set, the click is ignored.
                if (listener != null) {
                    // The cast expects a UiCallbackAdapter whose target is the screen check
                    // activity; any other listener type throws ClassCastException.
                    ScreenCheckActivity activity2 = (ScreenCheckActivity) ((UiCallbackAdapter) listener).target;
                    activity2.backgroundView.setBackgroundColor(this.value);
                    activity2.hidePalette();
                }
        }
    }
}
