/*
 * On ACTION_USER_PRESENT, the inner receiver dismisses any showing locking screen, enqueues the
 * notification reminder job, and, when a delayed news item exists, sets an alarm one minute ahead
 * that broadcasts to NewsNotificationReceiver. The monitor is a lazily created singleton holding
 * the application context, which the receiver uses for all three steps. Because the receiver is an
 * inner class, it can only be created through a monitor instance.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.JobIntentService;

import app.core2.ThLogger;
import app.keyguard.ScreenUnlockHelper;
import lockscreen.LockingScreen;
import app.news.DelayedNewsManager;
import news.NewsItem;
import com.alsato.boost.applock.business.lockingscreen.LockingScreenManager2;
import com.alsato.boost.main.service.NotificationReminderJobIntentService;
import com.alsato.boost.news.receiver.NewsNotificationReceiver;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public final class UserPresentMonitor {

    public static final ThLogger log = new ThLogger("UserPresentMonitor");

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile UserPresentMonitor instance;

    public final Context appContext;

    public UserPresentMonitor(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The first caller's context decides the instance; only its application context is kept.
     */
    public static UserPresentMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (UserPresentMonitor.class) {
                if (instance == null) {
                    instance = new UserPresentMonitor(context);
                }
            }
        }
        return instance;
    }

    public final class UserPresentReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            log.logDebugText("==> onReceive, UserPresentReceiver");

            // A null intent gives a null action, which fails the equals check, so nothing happens.
            String receivedAction = intent == null ? null : intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(receivedAction)) {
                // Uses the monitor's application context rather than the receiver's context
                // argument.
                Context context2 = appContext;

                // Dismiss the locking screen if it is showing
                LockingScreenManager2 lockingScreenManager = LockingScreenManager2.getInstance(context2);
                LockingScreen lockingScreen = lockingScreenManager.lockingScreen;
                boolean isLockingScreenShowing = lockingScreen != null && lockingScreen.isShowing();
                if (isLockingScreenShowing) {
                    lockingScreenManager.lockingScreen.dismissAll();
                }

                // Run the notification reminder job
                JobIntentService.enqueueWork(context2, NotificationReminderJobIntentService.class, 180908,
                        new Intent(context2, NotificationReminderJobIntentService.class));

                // Schedule the delayed news notification one minute from now, if there is one
                ScreenUnlockHelper.getInstance();
                // Only whether a delayed item exists matters here; the item itself is not put into
                // the alarm's intent.
                NewsItem delayedNews = DelayedNewsManager.getDelayedNews(context2);
                ThLogger newsLog = ScreenUnlockHelper.log;
                if (delayedNews == null) {
                    newsLog.logDebugText("No delayed news");
                } else {
                    // "alarm" is Context.ALARM_SERVICE; a null manager skips scheduling without
                    // logging.
                    AlarmManager alarmManager = (AlarmManager) context2.getSystemService("alarm");
                    if (alarmManager != null) {
                        // Wall-clock trigger 60000 ms from now, matching the RTC_WAKEUP time base.
                        long triggerAtMillis = System.currentTimeMillis() + 60000L;
                        // A random request code keeps each PendingIntent apart from earlier ones,
                        // so FLAG_UPDATE_CURRENT rarely touches a pending alarm; FLAG_IMMUTABLE is
                        // required for broadcasts on API 31 and above.
                        PendingIntent broadcast = PendingIntent.getBroadcast(context2, new Random().nextInt(),
                                new Intent(context2, NewsNotificationReceiver.class),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        // The hh and a pattern logs a 12-hour time, e.g. 03:05:00 PM.
                        newsLog.logDebugText("Plan to show delayed news at "
                                + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US).format(triggerAtMillis));
                        // On API 31 and above, exact idle-permitted alarms need
                        // canScheduleExactAlarms, and the SDK check guards that call; otherwise
                        // set() lets the system defer delivery.
                        if (Build.VERSION.SDK_INT >= 31 && alarmManager.canScheduleExactAlarms()) {
                            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, broadcast);
                        } else {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, broadcast);
                        }
                    }
                }
            }
        }
    }
}
