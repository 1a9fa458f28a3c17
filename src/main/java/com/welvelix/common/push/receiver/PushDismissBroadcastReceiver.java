/*
 * Reacts to the dismiss broadcast for a push notification by sending an analytics event that
 * carries the push ID. It stops early when push config is absent, and it only logs an error when a
 * notify_remind dismiss arrives without extras.
 */
package com.welvelix.common.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.core2.ThLogger;
import app.push.PushManager;
import app.push.PushTrackHelper;
import app.push2.PushBroadcastHandler;
import analytics.Analytics;

import java.util.HashMap;

public class PushDismissBroadcastReceiver extends BroadcastReceiver {
    public static final ThLogger logger = new ThLogger("PushDismissBroadcastReceiver");

    public PushDismissBroadcastReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action that reaches this receiver is ignored.
        if ("com.welvelix.push.intent.DISMISS".equals(intent.getAction())) {
            logger.logDebugText("==> onPushDismiss");

            String messageId = intent.getStringExtra("push_id");
            logger.logDebugText("push message id: " + messageId);
            // Null and empty IDs both become "NONE", so the event below always has a push_id
            // value.
            if (TextUtils.isEmpty(messageId)) {
                messageId = "NONE";
            }

            // The ID is read before this check but no event is sent after it, so a dismiss that
            // arrives while push config is absent is only logged.
            if (PushManager.pushConfig == null) {
                logger.logError("PushManager is not initialized and skip this onPushDismiss, please check the PushManger.init() config", null);
                return;
            }

            String actionType = intent.getStringExtra("intent_action_type");
            if (actionType == null) {
                actionType = "NONE";
            }

            PushManager.getInstance(context);
            Bundle extras = intent.getBundleExtra("intent_action_extras");

            // A missing action type counts as "NONE", so only an explicit notify_remind reaches
            // this error.
            if ("notify_remind".equals(actionType) && extras == null) {
                PushBroadcastHandler.log.logError("onHandlePushDismiss extras is null", null);
            }

            PushTrackHelper.logger.logDebugText("==> track push notification dismiss action, pushId: " + messageId);
            Analytics analytics = Analytics.getInstance();
            HashMap<String, String> params = new HashMap<>();
            params.put("push_id", messageId);
            analytics.sendEvent("push_custom_dismiss", params);
        }
    }
}
