package com.alsato.boost.calvovia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.alsato.boost.calvovia.model.ScreenshotImage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.calvovia.ScreenshotManager;
import app.calvovia.ScreenshotScanConsumer;

/** Its own class: ScreenshotManager is a singleton that keeps the first test's Application. */
@RunWith(RobolectricTestRunner.class)
public class CalvoViaReminderTest {
    /** The scan's consumer (nothing in the tree hands it a scan yet) reminds of screenshots newer than the last reminder. */
    @Test
    public void newScreenshotsAreRemindedOncePerInterval() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.firstInstallTime = System.currentTimeMillis() - 2 * 86400000L; // installed two days ago
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        app.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putInt("launch_times", 2).apply();
        ScreenshotImage shot = new ScreenshotImage();
        shot.setDateAdded(System.currentTimeMillis() / 1000);
        ScreenshotScanConsumer consumer = new ScreenshotScanConsumer(ScreenshotManager.getInstance(app));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        consumer.accept(List.of(shot));
        assertEquals(1, Shadows.shadowOf(nm).getAllNotifications().size());
        assertTrue(app.getSharedPreferences("notification_reminder", 0).getLong("last_remind_screenshot_clean", 0) > 0);

        // Nothing newer than the reminder just sent: no second one.
        nm.cancelAll();
        ScreenshotImage old = new ScreenshotImage();
        old.setDateAdded(1);
        consumer.accept(List.of(old));
        assertEquals(0, Shadows.shadowOf(nm).getAllNotifications().size());
    }
}
