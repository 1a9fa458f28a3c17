/*
 * Entry point for incoming push data: it checks that push is configured and that the id and token
 * are present, picks an action type from the JSON, hands that type and the data object to
 * PushManager.pushHandler, and reports receipt to Analytics. getInstance returns one instance per
 * process, and handlePushData is synchronized, so pushes are routed one at a time.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;

import org.json.JSONObject;

import analytics.Analytics;
import app.core2.ThLogger;

public final class PushRouter {

    public static volatile PushRouter instance;

    @NonNull
    public final Context appContext;

    public static final ThLogger logger = new ThLogger("PushRouter");

    public PushRouter(@NonNull Context context) {
        appContext = context.getApplicationContext();
    }

    public static PushRouter getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (PushRouter.class) {
                if (instance == null) {
                    instance = new PushRouter(context);
                }
            }
        }
        return instance;
    }

    // Returns true once the push data has been passed to the handler.
    public final synchronized boolean handlePushData(String pushId, String pushToken, JSONObject jsonData) {
        boolean pushIsInitialized = PushManager.pushConfig != null;
        if (! pushIsInitialized) {
            logger.logError("PushManager is not initialized and skip handlePushData, please check the PushManger.init() config", null);
            return false;
        }

        // TextUtils.isEmpty treats null and "" alike, so either missing value returns false
        // without calling the handler or sending analytics.
        if (TextUtils.isEmpty(pushId) || TextUtils.isEmpty(pushToken)) {
            return false;
        }

        // optString yields "" for a missing key, so the first non-empty value among
        // custom_action_type, action and action_type wins; {"action":"open"} gives "open", and
        // none of the keys gives NONE.
        String actionType = jsonData.optString("custom_action_type");
        if (TextUtils.isEmpty(actionType)) {
            actionType = jsonData.optString("action");
        }
        if (TextUtils.isEmpty(actionType)) {
            actionType = jsonData.optString("action_type");
        }
        if (TextUtils.isEmpty(actionType)) {
            actionType = "NONE";
        }

        // The result is unused; the call only ensures the PushManager singleton exists before its
        // static handler is read.
        PushManager.getInstance(appContext);

        final PushHandler pushHandler = PushManager.pushHandler;
        boolean result = pushHandler.handleAction(appContext, actionType, jsonData.optJSONObject("data"));

        HashMap map = new HashMap();
        map.put("push_type", "data");
        map.put("push_id", pushId);
        map.put("action_type", actionType);
        Analytics.getInstance().sendEvent("push_custom_receive", map);

        // A false handler result adds a push_receive_skip event but leaves the return value true.
        if (! result) {
            Analytics.getInstance().sendEvent("push_receive_skip", Analytics.AnalyticsParams.of(actionType));
        }

        return true;
    }
}
