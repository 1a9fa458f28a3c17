/*
 * Reacts to push messages. handleAction dispatches on a case-insensitive action type to one of
 * three things: a reminder sent only during daytime hours, a promotional notification for non-pro
 * users, or a news notification shown now or deferred while the screen is locked. It returns true
 * for the reminder and sale actions in every case, and for news only when the payload is complete.
 * jumpToTargetActivityIfNeeded takes an activity and its intent; when the intent carries an
 * original_extra bundle for news with a content URL and tracking id, it logs an app-open event,
 * starts NewsActivity and returns true.
 */
package app.push2;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.core.LicenseController;
import app.core2.ThLogger;
import app.jump.NotificationReminder;
import app.keyguard.ScreenUnlockHelper;
import app.push.PushHandler;

import analytics.Analytics;

import app.news.DelayedNewsManager;

import com.alsato.boost.main.ui.activity.LandingActivity;
import com.alsato.boost.news.ui.activity.NewsActivity;

import alsato.antivirus.boost.applock.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import news.NewsItem;

import app.util2.DeviceUtils;

public final class PushBroadcastHandler implements PushHandler {

    public static final ThLogger log = new ThLogger("PushBroadcastHandler");

    /**
     * @return true if jump to target activity, otherwise false.
     */
    public static boolean jumpToTargetActivityIfNeeded(Activity activity, Intent intent) {
        log.logDebugText("==> jumpToTargetActivityIfNeeded");
        if (intent == null) {
            return false;
        }

        // Push-launched intents are recognised only by this nested bundle. A null intent or a
        // missing bundle returns false with no side effects.
        Bundle originalExtras = intent.getBundleExtra("original_extra");
        if (originalExtras == null) {
            log.logDebugText("No original extra");
            return false;
        }

        log.logDebugText("It is a push notification");

        String actionType = originalExtras.getString("action_type");
        // Only the news action type is handled, compared without regard to case; any other or
        // missing type falls through to return false.
        if ("news".equalsIgnoreCase(actionType)) {
            log.logDebugText("actionType: news");

            String contentUrlValue = originalExtras.getString("content_url");
            String trackingIdValue = originalExtras.getString("tracking_id");
            String newsTitle = originalExtras.getString("news_title");

            // Both the URL and the tracking id must be non-empty, while the title may be null and
            // is passed on unchanged.
            boolean isValidContentUrl = !TextUtils.isEmpty(contentUrlValue);
            boolean isValidTrackingId = !TextUtils.isEmpty(trackingIdValue);
            if (!isValidContentUrl || !isValidTrackingId) {
                return false;
            }

            Analytics.getInstance().trackEvent("OTH_AppOpenTrack",
                    android.support.v4.media.a_2.n("from", "Notification", "to", "news"));
            NewsActivity.startNewsActivity(activity, contentUrlValue, trackingIdValue, newsTitle, false);

            return true;
        }

        return false;
    }

    @Override
    public final boolean handleAction(Context context, @NonNull String actionType, @Nullable JSONObject actionExtra) {
        // Action types compare without regard to case. Calling equalsIgnoreCase on a null
        // actionType would throw a NullPointerException.
        if (actionType.equalsIgnoreCase("notify_remind")) {
            log.logDebugText("action: notify_remind");

            boolean isNowInTime = true;
            // The current time and both bounds are all parsed from HH:mm text, so they share the
            // same default date and only the time of day is compared.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            try {
                Date currentDate = df.parse(df.format(new Date()));
                Date fromDate = df.parse("7:00");
                Date toDate = df.parse("22:00");

                Calendar currentTime = Calendar.getInstance();
                currentTime.setTime(currentDate);
                Calendar fromTime = Calendar.getInstance();
                fromTime.setTime(fromDate);
                Calendar toTime = Calendar.getInstance();
                toTime.setTime(toDate);

                // The comparison is strict: 08:30 passes, but exactly 07:00 or 22:00 fails,
                // because before and after exclude equal times.
                isNowInTime = currentTime.before(toTime) && currentTime.after(fromTime);

            } catch (ParseException e) {
                // If parsing fails, isNowInTime keeps its initial true, so the reminder is still
                // attempted.
                log.logError(null, e);
            }

            // send notification between 7:00 am and 22:00 pm
            if (isNowInTime) {
                log.logDebugText("try send notification");
                NotificationReminder.getInstance(context).remindIfNeeded();
            }
            // Returns true even outside the time window, so the action counts as handled whether
            // or not anything was sent.
            return true;
        } else if (actionType.equalsIgnoreCase("christmas_sale")) {
            log.logDebugText("action: christmas_sale");
            // All notification work in this branch uses the reminder's own context rather than the
            // context passed in.
            NotificationReminder reminder = NotificationReminder.getInstance(context);
            Context reminderContext = reminder.context;
            // Pro users get no notification, but the action still returns true.
            if (!LicenseController.isPro(reminderContext)) {
                // Notification channels exist from API 26, and the christmas_sale channel is
                // created before anything is posted to that id.
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationManager channelManager =
                            (NotificationManager) reminderContext.getSystemService("notification");
                    if (channelManager != null) {
                        NotificationChannel channel = new NotificationChannel("christmas_sale",
                                reminderContext.getString(R.string.text_merry_christmas), NotificationManager.IMPORTANCE_DEFAULT);
                        channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, null);
                        channelManager.createNotificationChannel(channel);
                    }
                }
                // Tapping the notification opens LandingActivity with the jump_feature action and
                // extras naming the source screen and the target feature.
                Intent intent = new Intent(reminderContext, LandingActivity.class);
                intent.setAction("jump_feature");
                intent.putExtra("from_ui", "Notification");
                intent.putExtra("to_feature", "christmas_sale");
                PendingIntent pendingIntent = PendingIntent.getActivity(reminderContext, 204, intent, 201326592);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(reminderContext, "christmas_sale");
                androidx.core.view.inputmethod.a_2 remoteViewsFactory =
                        new androidx.core.view.inputmethod.a_2(reminder, 14);
                // The collapsed view is reused below as the heads-up view when DeviceUtils reports
                // support for custom heads-up content.
                RemoteViews contentView = (RemoteViews) remoteViewsFactory.apply(R.layout.keep_notification_reminder);
                RemoteViews bigContentView =
                        (RemoteViews) remoteViewsFactory.apply(R.layout.keep_notification_reminder_expanded);
                builder.setCustomContentView(contentView).setCustomBigContentView(bigContentView)
                        .setSmallIcon(R.drawable.keep_ic_notification_christmas_sale_small).setContentIntent(pendingIntent)
                        .setShowWhen(true).setAutoCancel(true).setDefaults(-1).setPriority(1)
                        .setWhen(System.currentTimeMillis());
                if (DeviceUtils.isHeadsUpCustomViewSupported()) {
                    builder.setCustomHeadsUpContentView(contentView);
                }
                NotificationManager notificationManager =
                        (NotificationManager) reminderContext.getSystemService("notification");
                // The reminder is reported only when a NotificationManager was obtained and the
                // notification was posted.
                if (notificationManager != null) {
                    notificationManager.notify(220509, builder.build());
                    NotificationReminder.reportReminder(11);
                }
            }
            return true;
        } else if (actionType.equalsIgnoreCase("news")) {
            log.logDebugText("action: news");

            // News needs the JSON extra; without it the action is reported as unhandled.
            if (actionExtra == null) {
                return false;
            }

            NewsItem payload = NewsItem.parse(actionExtra);
            // check payload is valid or not
            if (TextUtils.isEmpty(payload.contentUrl)
                    || TextUtils.isEmpty(payload.trackingId)
                    || TextUtils.isEmpty(payload.title)) {
                return false;
            }

            // Push news notification at the time screen is unlocked
            ScreenUnlockHelper screenUnlockHelper = ScreenUnlockHelper.getInstance();
            Context appContext = context.getApplicationContext();
            // With a locked screen the payload goes to DelayedNewsManager.schedule instead of
            // being posted; both paths return true.
            if (screenUnlockHelper.isScreenUnlocked(appContext)) {
                screenUnlockHelper.log.logDebugText("Show news notification");

                NotificationReminder reminder = NotificationReminder.getInstance(appContext);
                reminder.sendNewsNotification(payload, false);

            } else {
                screenUnlockHelper.log.logDebugText("Delay news notification");

                DelayedNewsManager.schedule(appContext, payload);
            }
            return true;
        }

        // Unknown action types are logged and reported as unhandled.
        log.logDebugText("Unexpected action, actionType: " + actionType);
        return false;
    }

}
