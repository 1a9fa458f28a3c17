/*
 * Handler for the try button of the exit reminder. It dismisses the reminder, then logs a try
 * event chosen by reminderType and opens the matching feature: 3 junk scan, 4 antivirus, 6
 * permission manager, 7 network traffic, 9 battery info. Any other type only dismisses, and
 * nothing happens if the fragment has no activity.
 */
package app.ui.listener;

import android.content.Intent;
import android.view.View;

import com.alsato.boost.antivirus.ui.activity.AntivirusMainActivity;
import com.alsato.boost.batteryinfo.ui.activity.BatteryInfoMainActivity;
import com.alsato.boost.mireria.ui.activity.PrepareScanJunkActivity;
import com.alsato.boost.main.ui.activity.MainActivity;
import com.alsato.boost.networktraffic.ui.activity.NetworkTrafficMainActivity;
import com.alsato.boost.permissionmanager.ui.activity.PermissionManagerMainActivity;

import analytics.Analytics;

public final class MainExitReminderClickListener implements View.OnClickListener {
    public final int reminderType;
    public final MainActivity.ExitReminderFragment fragment;

    public MainExitReminderClickListener(MainActivity.ExitReminderFragment fragment, int reminderType) {
        this.fragment = fragment;
        this.reminderType = reminderType;
    }

    @Override
    public final void onClick(View v) {
        // The activity is captured once and used both to dismiss the reminder and to start the
        // feature screen.
        MainActivity activity = (MainActivity) fragment.getActivity();

        if (activity != null) {
            // Dismissal comes before the type check, so the reminder closes even when no feature
            // matches.
            fragment.dismissSafely(activity);
            // These types overlap the exit values in ActionClickListener; type 4 is handled only
            // here.
            if (reminderType == 3) {
                Analytics.getInstance().sendEvent("click_exit_reminder_junk_clean_try", null);
                Intent intent = new Intent(activity, PrepareScanJunkActivity.class);
                activity.startActivity(intent);

            } else if (reminderType == 4) {
                Analytics.getInstance().sendEvent("click_exit_reminder_antivirus_try", null);
                Intent intent2 = new Intent(activity, AntivirusMainActivity.class);
                activity.startActivity(intent2);

            } else if (reminderType == 6) {
                Analytics.getInstance().sendEvent("click_exit_reminder_permission_manager_try", null);
                Intent intent3 = new Intent(activity, PermissionManagerMainActivity.class);
                activity.startActivity(intent3);

            } else if (reminderType == 7) {
                Analytics.getInstance().sendEvent("click_exit_reminder_network_traffic_try", null);
                Intent intent4 = new Intent(activity, NetworkTrafficMainActivity.class);
                activity.startActivity(intent4);
            } else if (reminderType == 9) {
                Analytics.getInstance().sendEvent("click_exit_reminder_battery_info_try", null);
                Intent intent5 = new Intent(activity, BatteryInfoMainActivity.class);
                activity.startActivity(intent5);
            }
        }
    }
}
