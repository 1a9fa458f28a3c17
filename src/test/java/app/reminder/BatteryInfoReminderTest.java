/*
 * Checks NotificationReminder.sendBatteryInfoNotification, which takes a type number, by looking
 * for the notification with id 230613. setUp makes the app look launched three times and installed
 * an hour ago, so the first test sees type 0 posted with the common title and a tap intent routed
 * through LandingActivity to the battery_info feature. The second test trips one condition at a
 * time: a launch count of zero, an install less than five minutes ago, a last reminder too recent
 * for the type, and a type with no notification. Each condition is restored before the next one is
 * tested.
 */
package app.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import alsato.antivirus.boost.applock.R;

import app.jump.NotificationReminder;

import com.alsato.boost.main.ui.activity.LandingActivity;

/** The battery info reminder: sent through NotificationReminder once its conditions hold. */
@RunWith(RobolectricTestRunner.class)
public class BatteryInfoReminderTest {

    private Context app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        app.getSharedPreferences("main", 0).edit().putInt("launch_times", 3).apply();
        // One hour is well past the five-minute wait after install that remindConditions tests.
        installedAgo(3600000L);
    }

    private void installedAgo(long millis) {
        // Edits the package info Robolectric keeps for this app, so the reminder reads a first
        // install time the given number of milliseconds before now.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - millis;
    }

    private void lastRemindedAgo(long millis) {
        // Stores the last battery reminder time the given number of milliseconds before now.
        app.getSharedPreferences("notification_reminder", 0).edit()
                .putLong("last_remind_battery_info", System.currentTimeMillis() - millis).apply();
    }

    @Test
    public void batteryNotificationJumpsToBatteryInfo() {
        // This test stores no last_remind_battery_info, so no per-type wait can hold back type 0.
        new NotificationReminder(app).sendBatteryInfoNotification(0);
        Notification n = notifications.getNotification(230613);
        assertNotNull(n);
        assertEquals(app.getString(R.string.battery_info_notification_title_common),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LandingActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("jump_feature", tap.getAction());
        assertEquals("battery_info", tap.getStringExtra("to_feature"));
    }

    @Test
    public void remindConditions() {
        NotificationReminder reminder = new NotificationReminder(app);
        // Not before the first launch.
        app.getSharedPreferences("main", 0).edit().putInt("launch_times", 0).apply();
        reminder.sendBatteryInfoNotification(0);
        assertNull(notifications.getNotification(230613));
        app.getSharedPreferences("main", 0).edit().putInt("launch_times", 1).apply();
        // Not in the first five minutes after install.
        installedAgo(60000L);
        reminder.sendBatteryInfoNotification(0);
        assertNull(notifications.getNotification(230613));
        installedAgo(3600000L);
        // The common reminder waits a day; charging-full and draining wait five minutes.
        lastRemindedAgo(360000L);
        reminder.sendBatteryInfoNotification(0);
        assertNull(notifications.getNotification(230613));
        reminder.sendBatteryInfoNotification(2);
        assertEquals(app.getString(R.string.battery_info_notification_title_draining),
                notifications.getNotification(230613).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Sent just now: the next one waits.
        reminder.sendBatteryInfoNotification(1);
        assertNull(notifications.getNotification(230613));
        // An unknown type has no notification.
        lastRemindedAgo(2 * 86400000L);
        reminder.sendBatteryInfoNotification(5);
        assertNull(notifications.getNotification(230613));
    }
}
