package com.alsato.boost.main.service;

import android.content.Intent;

import androidx.annotation.NonNull;

import app.core.BaseJobIntentService;
import app.jump.NotificationReminder;

/**
 * Enqueued by UserPresentMonitor each time the user unlocks the screen: shows the next feature
 * reminder notification if one is due (NotificationReminder applies the agreement, interval and
 * per-feature checks).
 */
public class NotificationReminderJobIntentService extends BaseJobIntentService {

    @Override
    public final void onHandleWork(@NonNull Intent intent) {
        // onHandleWork runs on the job's background thread.
        NotificationReminder.getInstance(this).remindIfNeeded();
        // The screenshot scan hands its result to the consumer, which may send the CalvoVia reminder.
        app.calvovia.ScreenshotManager screenshots = app.calvovia.ScreenshotManager.getInstance(this);
        // The scan is handed to the ScreenshotManager's own executor rather than run on this job's
        // thread.
        screenshots.executor.execute(new com.applovin.exoplayer2.b.e0_2(11, screenshots, new app.calvovia.ScreenshotScanConsumer(screenshots)));
    }
}
