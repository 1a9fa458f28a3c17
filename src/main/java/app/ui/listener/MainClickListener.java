/*
 * Click handler for two main screen controls, chosen by action. Action 0 opens the junk scan
 * screen and logs the primary button event, and any other value toggles the navigation drawer.
 */
package app.ui.listener;

import android.content.Intent;
import android.view.View;

import com.alsato.boost.mireria.ui.activity.PrepareScanJunkActivity;
import com.alsato.boost.main.ui.activity.MainActivity;

import analytics.Analytics;

public final class MainClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MainActivity activity = this.activity;
                Intent intent = new Intent(activity, PrepareScanJunkActivity.class);
                activity.startActivity(intent);
                Analytics.getInstance().sendEvent("CLK_PrimaryButton", null);
                break;
            default:
                MainActivity activity2 = this.activity;

                // Checking the drawer state first lets one button serve both ways: an open drawer
                // closes and a closed one opens.
                if (activity2.drawerLayout.isDrawerOpen(activity2.drawerView)) {
                    activity2.drawerLayout.closeDrawer(activity2.drawerView);
                } else {
                    activity2.drawerLayout.openDrawer(activity2.drawerView);
                }
        }
    }
}
