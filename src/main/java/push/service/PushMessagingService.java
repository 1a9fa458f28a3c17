/*
 * Handles Firebase Cloud Messaging deliveries. Each message is logged, and it is also sent as an
 * analytics event when the app/ReportPushMsgReceived setting is on, which defaults to off. If its
 * data parses to JSON with a message object whose action is notify_remind, a reminder notification
 * is tried, but only inside the daytime window that isNotifyTime checks. New tokens are only
 * logged.
 */
package push.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import model.ConfigKey;
import app.core2.ThLogger;
import app.jump.NotificationReminder;
import app.util.AppInstallUtils;
import analytics.Analytics;
import app.config.PrefsManager;

import org.json.JSONObject;

public final class PushMessagingService extends FirebaseMessagingService {
    public static final ThLogger LOG = ThLogger.forClass(PushMessagingService.class);

    public static boolean isNotifyTime() {
        boolean rc_ = true;

        // Now and both bounds are all parsed from HH:mm text, so the three dates fall on the same
        // day and compare by time of day alone.
        DateFormat inFormatter = new SimpleDateFormat("HH:mm");
        try {
            Date d = inFormatter.parse(inFormatter.format(new Date()));
            Date start = inFormatter.parse("7:00");
            Date end = inFormatter.parse("22:00");

            Calendar dt = Calendar.getInstance();
            dt.setTime(d);

            Calendar st = Calendar.getInstance();
            st.setTime(start);

            Calendar ed = Calendar.getInstance();
            ed.setTime(end);

            // Both bounds are exclusive: 07:00 and 22:00 give false, while 07:01 and 21:59 give
            // true.
            final boolean inRange = dt.before(ed) && dt.after(st);
            rc_ = (inRange);
        } catch (ParseException ex) {
            // If parsing fails, rc_ keeps its initial true, which allows the reminder.
            LOG.logError(null, ex);
        }

        return rc_;
    }

    @Override
    public final void onMessageReceived(RemoteMessage msg)
    {
        LOG.logDebugText("==> onMessageReceived: " + msg.getFrom() + " " + msg.getData().toString());

        ConfigKey cgKey_ = PrefsManager.getInstance().buildKey("app", "ReportPushMsgReceived");
        if (PrefsManager.getInstance().getBoolean(cgKey_, false)) {
            Analytics analytics = Analytics.getInstance();
            analytics.sendEvent("report_push_msg_received", null);
        }

        Map<String, String> data_ = msg.getData();
        if (data_ == null || data_.isEmpty()) {}
        else {
            try {
                // Bad JSON, or a missing message or action, throws here and is caught below, where
                // it is only logged.
                JSONObject jsonMsg = new JSONObject(data_.toString());
                JSONObject jsonMessage = jsonMsg.getJSONObject("message");
                String action = jsonMessage.getString("action");
                // equalsIgnoreCase also accepts NOTIFY_REMIND, and the time window is checked only
                // once the action matches.
                if(action.equalsIgnoreCase("notify_remind") && isNotifyTime())
                {
                    LOG.logDebugText("try send notification");
                    NotificationReminder notifyReminder = NotificationReminder.getInstance(this);
                    notifyReminder.remindIfNeeded();
                }
            } catch (Exception ex) {
                LOG.logError(null, ex);
            }
        }
    }

    @Override
    public final void onNewToken(String token)
    {
        LOG.logDebugText("==> onNewToken: " + token);
    }
}
