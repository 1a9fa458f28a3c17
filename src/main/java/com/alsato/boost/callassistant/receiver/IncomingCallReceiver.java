/*
 * Listens for phone state broadcasts and, when call blocking is switched on, forwards them to
 * CallAssistantService. The state string is mapped to a TelephonyManager constant. A ringing call
 * with a number starts a call check, and an idle state reports that the call completed. The
 * off-hook state is only logged.
 */
package com.alsato.boost.callassistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alsato.boost.callassistant.business.BlockListManager;
import com.alsato.boost.callassistant.config.CallAssistantSettings;
import com.alsato.boost.callassistant.service.CallAssistantService;
import app.core2.ThLogger;

public class IncomingCallReceiver extends BroadcastReceiver {
    private static final ThLogger logger = new ThLogger("IncomingCallReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Both the block list and the call assistant must be enabled; if either is off, the
        // broadcast is dropped.
        if (!BlockListManager.getInstance(context).isEnabled() || !CallAssistantSettings.isCallAssistantEnabled(context)) {
            return;
        }

        if (!BlockListManager.getInstance(context).isBlockingEnabled()) {
            return;
        }

        // Outgoing call broadcasts are ignored because only incoming calls are screened.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equalsIgnoreCase(action)) {
            return;
        }

        Bundle data = intent.getExtras();
        if (data == null) {
            return;
        }

        // Without a state extra there is nothing to map, so the broadcast is dropped.
        String stateText = data.getString(TelephonyManager.EXTRA_STATE);
        if (stateText == null) {
            return;
        }

        // Bundle.getString returns null when the extra is absent, so the number may be null here.
        String phoneNumber = data.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

        int state;
        if (stateText.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (stateText.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        } else {
            // Any state string other than off-hook or ringing is treated as idle.
            state = TelephonyManager.CALL_STATE_IDLE;
        }
        logger.debug("==> onCallStateChanged: state: " + state + ", number: " + phoneNumber);

        if (state == TelephonyManager.CALL_STATE_RINGING) {
            logger.debug("call is ringing now");
            // A ringing call with a null or empty number is not checked, since every check is
            // keyed by the number.
            if (!TextUtils.isEmpty(phoneNumber)) {
                CallAssistantService.startCallCheck(context, phoneNumber);
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            logger.debug("call is idle now");
            // Completion is reported even when the number is null, so the service can always stop
            // and reset its state.
            CallAssistantService.notifyCallCompleted(context, phoneNumber);
        }
    }
}
