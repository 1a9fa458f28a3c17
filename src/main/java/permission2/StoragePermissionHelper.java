/*
 * Tears down a floating tip overlay kept in static state: the tip view, a home-key receiver, a
 * dismiss receiver and a countdown timer. dismiss is the single teardown path, called by
 * GuideClickListener, ClearTipTask and both receivers. It can be called repeatedly, because each
 * piece is cleared only if present and then set to null. All state is static, so only one tip is
 * tracked at a time.
 */
package permission2;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import java.util.Timer;

import app.core2.ThLogger;

public final class StoragePermissionHelper {

    @SuppressLint("StaticFieldLeak")
    public static View tipView;
    public static final ThLogger logger = new ThLogger("TipIndicator");
    /**
     * Computed once when the class loads, which also makes AdPlacementProvider pick and cache its
     * device helper.
     */
    public static final int windowType = AdPlacementProvider.getHelper().getWindowType();
    public static HomeKeyReceiver homeKeyReceiver;
    public static DismissReceiver dismissReceiver;
    public static Timer countDownTimer;
    public static ClearTipTask countDownTask;

    // Unregisters the receivers, removes the tip view and stops the countdown
    public static void dismiss(Context context) {
        if (context == null) {
            return;
        }

        // Receivers are unregistered from the application context, so they must have been
        // registered on that same context. An IllegalArgumentException for an unregistered
        // receiver is logged, and the field is cleared anyway.
        final Context appContext = context.getApplicationContext();

        if (homeKeyReceiver != null) {
            try {
                appContext.unregisterReceiver(homeKeyReceiver);

            } catch (IllegalArgumentException e) {
                logger.logError(null, e);
            }

            homeKeyReceiver = null;
        }

        if (dismissReceiver != null) {
            try {
                appContext.unregisterReceiver(dismissReceiver);

            } catch (IllegalArgumentException e) {
                logger.logError(null, e);
            }

            dismissReceiver = null;
        }

        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

        View view = tipView;
        // removeView throws IllegalArgumentException for a view this window manager does not hold;
        // the exception is logged and tipView is still cleared.
        if (view != null && wm != null) {
            try {
                wm.removeView(view);

            } catch (IllegalArgumentException e) {
                logger.logError(null, e);
            }
        }

        tipView = null;

        try {
            // The task is only dropped here. Cancelling the timer discards tasks still scheduled
            // on it, so a pending ClearTipTask will not fire later.
            if (countDownTask != null) {
                countDownTask = null;
            }

            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

        } catch (Exception e) {
            logger.logError("TipIndicator clearCountDown failed", e);
        }
    }

    public interface Callback {
    }

    public static final class GuideConfig {
        public final int type;

        public GuideConfig(int type) {
            this.type = type;
        }
    }

    public static final class DismissReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            dismiss(context);
        }
    }

    public static final class HomeKeyReceiver extends BroadcastReceiver {

        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a close-system-dialogs broadcast whose reason extra equals exactly homekey
            // dismisses the tip; any other reason is ignored.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equalsIgnoreCase(intent.getAction())) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    dismiss(context);
                }
            }
        }
    }
}
