/*
 * Logs changes of the device call state when a PHONE_STATE broadcast arrives, and keeps the last
 * logged state in a static field.
 */
package app.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.core2.ThLogger;

/**
 * Receiver do estado do telefone, registra chamadas recebidas e encerradas
 */
public final class PhoneStateReceiver extends BroadcastReceiver {

    public static final ThLogger LOG = ThLogger.forClass(PhoneStateReceiver.class);

    /**
     * Static, so every instance shares it and it lasts as long as the process.
     */
    public static int lastCallState = 0; //Last State (0) - Idle, no calls, (1) Ringing

    @Override
    public final void onReceive(Context context, Intent intent) {
        LOG.logDebugText("intent.getAction()=" + intent.getAction());
        if (!"android.intent.action.PHONE_STATE".equals(intent.getAction())) {
            return;
        }
        else {
            // The state is read from TelephonyManager when the broadcast is received, not from the
            // intent extras.
            TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager == null) {
                LOG.logError("TelephonyManager is null", (Throwable) null);
            } else {
                int callState = telephonyManager.getCallState();

                // A repeat of the last recorded state is dropped, so each transition is logged
                // only once.
                if (lastCallState == callState) {
                    return;
                }

                //Call State (0) - Idle, no calls, (1) Ringing
                switch (callState) {
                    case 1:
                        LOG.logDebugText("Incoming call");
                        lastCallState = callState;
                        break;

                    case 0:
                        LOG.logDebugText("Call ended");
                        lastCallState = callState;
                        break;
                }
            }
        }
    }

}
