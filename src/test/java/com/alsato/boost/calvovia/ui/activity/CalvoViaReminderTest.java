package com.alsato.boost.calvovia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alsato.boost.cleanertest.MediaRows;
import com.alsato.boost.cleanertest.Tasks;
import com.alsato.boost.main.service.NotificationReminderJobIntentService;

import app.calvovia.ScreenshotManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Its own class: ScreenshotManager is a singleton that keeps the first test's Application. */
@RunWith(RobolectricTestRunner.class)
public class CalvoViaReminderTest {
    /** The reminder job (run at each unlock) scans the screenshots and reminds of ones newer than the last reminder. */
    @Test
    public void theReminderJobRemindsOfNewScreenshotsOncePerInterval() throws Exception {
        // The install time is moved two days back and the package info registered again, so the
        // package manager reports the changed time to the job.
        Context app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.firstInstallTime = System.currentTimeMillis() - 2 * 86400000L; // installed two days ago
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        app.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putInt("launch_times", 2).apply();
        Tasks.grantStorage();
        MediaRows.install();
        ScreenshotMainActivityTest.image("Pictures/Screenshots/new.png", "Screenshots", 100);
        NotificationReminderJobIntentService job = Robolectric.buildService(NotificationReminderJobIntentService.class).create().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cast so the wait can read getActiveCount(). Taken before the job runs, so it is the same
        // executor the scan uses.
        java.util.concurrent.ThreadPoolExecutor scans = (java.util.concurrent.ThreadPoolExecutor) ScreenshotManager.getInstance(app).executor;
        job.onHandleWork(new Intent(app, NotificationReminderJobIntentService.class));
        // The scan runs on the manager's executor, which saves the reminder time after the notification.
        Tasks.until(() -> Shadows.shadowOf(nm).getNotification(230407) != null && scans.getActiveCount() == 0);
        Notification reminder = Shadows.shadowOf(nm).getNotification(230407);
        assertEquals("screenshot_clean", Shadows.shadowOf(reminder.contentIntent).getSavedIntent().getStringExtra("to_feature"));
        assertTrue(app.getSharedPreferences("notification_reminder", 0).getLong("last_remind_screenshot_clean", 0) > 0);

        // Nothing newer than the reminder just sent: no second one.
        nm.cancelAll();
        // The scan time saved by the first run. The wait below ends once the second scan has saved
        // a later one, which shows the second run has finished.
        long scanned = app.getSharedPreferences("screenshot_cleaner", 0).getLong("last_scan_new_screenshot_time", 0);
        job.onHandleWork(new Intent(app, NotificationReminderJobIntentService.class));
        Tasks.until(() -> app.getSharedPreferences("screenshot_cleaner", 0).getLong("last_scan_new_screenshot_time", 0) > scanned
                && scans.getActiveCount() == 0);
        assertEquals(0, Shadows.shadowOf(nm).getAllNotifications().size());
    }
}
