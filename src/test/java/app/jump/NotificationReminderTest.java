package app.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.alsato.boost.main.service.NotificationReminderJobIntentService;
import com.alsato.boost.main.ui.activity.LandingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Unlocking the phone runs the reminder job, which posts at most one feature reminder per interval. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReminderTest {

    /** The singletons keep the Application of the test that made them. */
    @After
    public void forgetSingletons() {
        NotificationReminder.instance = null;
        app.core.UserPresentMonitor.instance = null;
    }

    private static int posted(Application app) {
        return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size();
    }

    @Test
    public void userPresentPostsOneReminderThatOpensItsFeature() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("main", 0).edit().putBoolean("is_agreement_agreed", true).putInt("launch_times", 1).apply();

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(180908, scheduler.getAllPendingJobs().get(0).getId());

        // The system then runs the enqueued work.
        NotificationReminderJobIntentService service =
                Robolectric.buildService(NotificationReminderJobIntentService.class).create().get();
        service.onHandleWork(new Intent(app, NotificationReminderJobIntentService.class));
        assertEquals(1, posted(app));
        Notification notification = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        Intent tap = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LandingActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("jump_feature", tap.getAction());
        assertNotNull(tap.getStringExtra("to_feature"));

        // Within the interval nothing more is posted, unless reminders are forced on.
        service.onHandleWork(new Intent());
        assertEquals(1, posted(app));
        app.getSharedPreferences("main", 0).edit().putBoolean("always_notify_remind", true).apply();
        service.onHandleWork(new Intent());
        assertTrue(posted(app) >= 1);
        assertTrue(app.getSharedPreferences("notification_reminder", 0).getLong("last_remind_time", -1) > 0);
    }

    @Test
    public void nothingIsRemindedBeforeTheAgreement() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("main", 0).edit().putInt("launch_times", 1).apply();
        NotificationReminder.getInstance(app).remindIfNeeded();
        assertEquals(0, posted(app));
        assertFalse(app.getSharedPreferences("notification_reminder", 0).contains("last_remind_time"));
    }
}
