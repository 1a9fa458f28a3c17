package lib.toolkit.core.track;

import android.content.SharedPreferences;

import analytics.Analytics;

/**
 * Sends the "first_open" event once per install and then sets "has_send_first_open_event" in the
 * "th_easytracker" preferences, which MainApplication checks before posting this task.
 */
public final class FirstOpenEventTask implements Runnable {
    public final Analytics analytics;

    public FirstOpenEventTask(Analytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void run() {
        SharedPreferences prefs = analytics.application.getSharedPreferences("th_easytracker", 0);
        // Checked again here, so a second posting of the task after the first send does nothing.
        if (prefs.getBoolean("has_send_first_open_event", false)) {
            return;
        }
        analytics.sendEvent("first_open", null);
        // The flag is written only after sendEvent returns, so a crash in between leaves it unset
        // and the event is sent again.
        prefs.edit().putBoolean("has_send_first_open_event", true).apply();
    }
}
