/*
 * Receives Firebase Cloud Messaging callbacks for incoming messages and token refreshes. A message
 * without a notification payload is a data push, and its push_id, time and parsed data JSON go to
 * PushRouter.handlePushData. A message with a notification payload takes the other branch, which
 * holds the router's lock, needs push config to be present, reads an action type and sends
 * analytics events. A refreshed token is saved under "firebase_token", where
 * PushUpdateUserInfoPeriodicWorker reads it before registering the installation.
 */
package com.welvelix.common.push.service;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.core2.ThLogger;
import app.push.PushManager;
import app.push.PushRouter;
import app.push.UnsubscribeTopicStore;
import analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFirebaseMessagingService extends FirebaseMessagingService {
    public static final ThLogger logger = new ThLogger("PushFirebaseMessagingService");

    public PushFirebaseMessagingService() {
    }

    @Override
    public final void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        logger.logDebugText("==> onMessageReceived");
        if (remoteMessage.getNotification() == null) {
            logger.logDebugText("getData: " + remoteMessage.getData() + ", messageType: " + remoteMessage.getNotification());
            String message = remoteMessage.getData().get("push_id");
            String sendTime = remoteMessage.getData().get("time");
            String payload = remoteMessage.getData().get("data");
            JSONObject rawData;
            // A missing "data" entry is allowed and passes a null JSON object to the router; only
            // text that fails to parse drops the whole message.
            if (payload == null) {
                rawData = null;
            } else {
                try {
                    rawData = new JSONObject(payload);
                } catch (JSONException e) {
                    logger.logError("PushFCM : Ignoring push because of JSON exception while processing: " + payload, e);
                    return;
                }
            }
            // The router's result only chooses which line is logged.
            if (PushRouter.getInstance(this).handlePushData(message, sendTime, rawData)) {
                logger.logDebugText("handlePushData success");
            } else {
                logger.logDebugText("handlePushData failure");
            }
        } else {
            PushRouter pushRouter = PushRouter.getInstance(this);
            Map<String, String> data = remoteMessage.getData();
            // Locking on the router object keeps this block from running at the same time as other
            // code that synchronizes on the same instance.
            synchronized (pushRouter) {
                if (PushManager.pushConfig == null) {
                    PushRouter.logger.logError("PushManager is not initialized and skip this handlePushNotification, please check the PushManger.init() config", null);
                } else {
                    // The action type may arrive under any of these keys
                    String actionType = data.get("custom_action_type");
                    // The first key found wins: a map holding "action" = "a" and "action_type" =
                    // "b" yields "a".
                    if (actionType == null) {
                        actionType = data.get("action");
                    }
                    if (actionType == null) {
                        actionType = data.get("action_type");
                    }
                    // When no key holds an action type, no event is sent.
                    if (actionType != null) {
                        // All three keys are removed, not only the one that was read.
                        data.remove("custom_action_type");
                        data.remove("action");
                        data.remove("action_type");
                        PushManager.getInstance(pushRouter.appContext);
                        Analytics analytics = Analytics.getInstance();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("push_type", "notification");
                        params.put("action_type", actionType);
                        analytics.sendEvent("push_custom_receive", params);
                        Analytics.getInstance().sendEvent("push_receive_skip", Analytics.AnalyticsParams.of(actionType));
                    }
                }
            }
            logger.logDebugText("handlePushNotification failure");
        }
    }

    @Override
    public final void onNewToken(@NonNull String token) {
        logger.logDebugText("==> onNewToken");
        // The token goes into the same preferences store the worker reads, so a later run of the
        // worker registers with the newest token.
        UnsubscribeTopicStore.prefs.putString(this, "firebase_token", token);
    }
}
