/*
 * Bridges Android broadcasts to a ReceiverRegistry: each onReceive passes its context and intent
 * unchanged to the registry's handleBroadcast, and the registry's updateRegistration creates and
 * registers this receiver.
 */
package app.appupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ForwardingReceiver extends BroadcastReceiver {

    public final ReceiverRegistry registry;

    public ForwardingReceiver(ReceiverRegistry registry) {
        this.registry = registry;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        registry.handleBroadcast(context, intent);
    }
}
