package lib.booster.app.sync;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import alsato.antivirus.boost.applock.R;

import app.core2.ThLogger;

/**
 * The app's sync account (type and authority from the js_sync_* strings). MainApplication adds the
 * account with a periodic sync once per process and sets inited; a sync is also asked for each
 * time the screen turns off. The sync itself keeps the process scheduled by the system.
 */
public final class SyncAccountHelper {
    public static final ThLogger logger = new ThLogger("SyncAccountHelper");
    /**
     * Set once the account and periodic sync have been added, so they are added only once per
     * process.
     */
    public static boolean inited = false;

    /**
     * Asks for an immediate, manual sync of the app's account and provider authority.
     */
    public static void requestSync(Context context) {
        String accountType = context.getString(R.string.js_sync_account_type);
        String accountName = context.getString(R.string.js_sync_account_name);
        String providerAuthority = context.getString(R.string.js_sync_provider_authority);
        Bundle extras = new Bundle();
        // Manual and expedited together ask the system to run this sync now instead of waiting for
        // its usual schedule.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        try {
            // A SecurityException is only logged, so a refused request does not break the
            // screen-off receiver.
            ContentResolver.requestSync(new Account(accountName, accountType), providerAuthority, extras);
        } catch (SecurityException e) {
            logger.logError(e.getMessage(), null);
        }
    }

    public static final class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored, so the receiver can safely get broadcasts it did not
            // ask for.
            if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                logger.logDebugText("Screen off, request sync");
                requestSync(context);
            }
        }
    }
}
