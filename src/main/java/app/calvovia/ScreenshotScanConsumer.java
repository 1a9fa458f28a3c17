/*
 * Handles the list from a screenshot scan. It stamps the scan time, then counts the screenshots
 * added after the later of the time stored under last_remind_screenshot_clean and the app's first
 * install time. When there are some, it clears notification 230407 and passes the count to a
 * CalvoViaReminder, whose allow and need checks must both pass before
 * NotificationReminder.reportReminder is called. It keeps state only through the two
 * SharedPreferences files it reads and writes.
 */
package app.calvovia;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.util.Consumer;

import com.alsato.boost.calvovia.model.ScreenshotImage;

import app.jump.NotificationReminder;

import app.reminder.CalvoViaReminder;

import app.util.AppInstallUtils;

import java.util.ArrayList;
import java.util.List;
import util.CollectionUtils;

public final class ScreenshotScanConsumer implements Consumer {
    public final ScreenshotManager manager;

    public ScreenshotScanConsumer(ScreenshotManager manager) {
        this.manager = manager;
    }

    @Override
    public final void accept(Object object) {
        List<ScreenshotImage> screenshots = (List) object;
        ScreenshotManager screenshotManager = this.manager;
        screenshotManager.getClass();
        // The scan time is written before any filtering, so even a null, empty or all-old list
        // updates last_scan_new_screenshot_time.
        long currentTime = System.currentTimeMillis();
        Context context = screenshotManager.context;
        SharedPreferences sp1 =
                context.getSharedPreferences(
                        "screenshot_cleaner", 0);
        SharedPreferences.Editor editor;
        if (sp1 == null) {
            editor = null;
        } else {
            editor = sp1.edit();
        }
        if (editor != null) {
            editor.putLong("last_scan_new_screenshot_time", currentTime);
            editor.apply();
        }

        SharedPreferences sp2 =
                context.getSharedPreferences(
                        "notification_reminder", 0);
        long j = 0L;
        if (sp2 != null) {
            j = sp2.getLong("last_remind_screenshot_clean", 0L);
        }

        long installTime = AppInstallUtils.getFirstInstallTime(context);
        // A missing key reads as 0, so the install time alone then sets the cut-off. Example:
        // reminded at 5_000 and installed at 8_000 gives a cut-off of 8_000; a screenshot with
        // dateAdded 9 (9_000 ms) counts, while one at 8 (8_000 ms) fails the strict test.
        long last = Math.max(j, installTime);

        List<ScreenshotImage> newScreenshots;
        if (CollectionUtils.isEmpty(screenshots)) {
            newScreenshots = new ArrayList();
        } else {
            ArrayList sub = new ArrayList();
            for (ScreenshotImage screenshot : screenshots) {
                if (screenshot.getDateAdded() * 1000L > last) {
                    sub.add(screenshot);
                }
            }
            newScreenshots = sub;
        }
        if (newScreenshots.isEmpty()) {
            return;
        }
        NotificationReminder reminder = NotificationReminder.getInstance(context);
        int size = newScreenshots.size();
        reminder.getClass();
        NotificationReminder.logger.logDebugText("==> sendCalvoViaNotificationIfNeeded ");
        Context context2 = reminder.context;
        NotificationManager manager = (NotificationManager) context2.getApplicationContext()
                .getSystemService(
                        "notification");
        if (manager != null) {
            // The cancel happens before the allow and need checks, so the old notification with
            // that id goes away even when no reminder follows.
            manager.cancel(230407);
        }
        CalvoViaReminder reminder2 = new CalvoViaReminder(context2, size);
        boolean enabled = reminder2.isRemindAllowed();
        if (!enabled) {
            return;
        }
        if(!reminder2.isRemindNeeded())
            return;

        NotificationReminder.reportReminder(
                20);
    }

}
