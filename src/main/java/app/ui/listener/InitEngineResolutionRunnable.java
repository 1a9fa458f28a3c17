/*
 * Runnable for two more steps of the engine start screen. Mode 0 appends a screen resolution row
 * and scrolls to it. Any other mode relabels the progress button as start to use and sets the
 * activity's canExit flag.
 */
package app.ui.listener;

import com.alsato.boost.main.ui.activity.InitEngineActivity;

import app.notification.NotificationAction;
import app.util2.DeviceUtils;
import alsato.antivirus.boost.applock.R;

public final class InitEngineResolutionRunnable implements Runnable {
    public final InitEngineActivity activity;
    public final int mode;

    public InitEngineResolutionRunnable(InitEngineActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                InitEngineActivity activity = this.activity;
                activity.items.add(new NotificationAction(activity.getString(R.string.text_screen_resolution), DeviceUtils.getScreenResolution(activity)));
                activity.adapter.notifyDataSetChanged();
                // Scrolling to the last index brings the new row into view; the add above keeps
                // that index at zero or more.
                activity.recyclerView.smoothScrollToPosition(activity.adapter.getItemCount() - 1);
                break;
            default:
                InitEngineActivity activity2 = this.activity;
                activity2.progressButton.setText(R.string.start_to_use);
                // The flag is set after the label change, so both happen in the same UI step.
                activity2.canExit = true;
        }
    }
}
