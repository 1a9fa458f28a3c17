/*
 * Holds a shared class logger and a broadcast receiver whose only action, for any intent it gets,
 * is writing one debug line to that logger.
 */
package com.alsato.boost.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core2.ThLogger;

public final class ShortcutUtil {

    public static final ThLogger logger = ThLogger.forClass(ShortcutUtil.class);

    public static class ShortcutReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            logger.logDebugText("==> onReceive shortcut");
        }
    }
}
