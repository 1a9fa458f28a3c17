package com.alsato.boost.callassistant.config;

import android.content.Context;

import app.core2.PrefsStore;

/**
 * The call assistant's switches and bookkeeping, kept in the "call_assistant" preferences. The
 * switches on the settings page (assistant, blocking, block notification, after-call alert) are
 * on until the user turns them off; "block all" and "block non-contacts" are off unless set.
 */
public final class CallAssistantSettings {
    private static final PrefsStore store = new PrefsStore("call_assistant");

    /**
     * Marks the call assistant as set up; called when its settings page opens. Until then the
     * assistant checks no calls.
     */
    public static void initialize(Context context) {
        // Only the first call writes; later calls find the flag set and skip the write.
        if (!isInitialized(context)) {
            store.putBoolean(context, "initialized", true);
        }
    }

    public static boolean isInitialized(Context context) {
        // Defaults to false, so on a fresh install the assistant stays inactive until the settings
        // page opens.
        return store.getBoolean(context, "initialized", false);
    }

    public static boolean isCallAssistantEnabled(Context context) {
        // Defaults to true; only an explicit false turns the assistant off.
        return store.getBoolean(context, "call_assistant_enabled", true);
    }

    public static void setCallAssistantEnabled(Context context, boolean enabled) {
        store.putBoolean(context, "call_assistant_enabled", enabled);
    }

    public static boolean isCallBlockEnabled(Context context) {
        // Defaults to true; only an explicit false turns blocking off.
        return store.getBoolean(context, "call_block_enabled", true);
    }

    public static void setCallBlockEnabled(Context context, boolean enabled) {
        store.putBoolean(context, "call_block_enabled", enabled);
    }

    /**
     * Whether a notification is posted when a call is blocked (the "block reminder" switch).
     */
    public static boolean isBlockNotificationEnabled(Context context) {
        return store.getBoolean(context, "call_block_reminder_enabled", true);
    }

    public static void setCallBlockReminderEnabled(Context context, boolean enabled) {
        store.putBoolean(context, "call_block_reminder_enabled", enabled);
    }

    /**
     * Whether the after-call alert is shown when a call ends (the "call idle reminder" switch).
     */
    public static boolean isCallIdleReminderEnabled(Context context) {
        return store.getBoolean(context, "call_idle_reminder_enabled", true);
    }

    public static void setCallIdleReminderEnabled(Context context, boolean enabled) {
        store.putBoolean(context, "call_idle_reminder_enabled", enabled);
    }

    /**
     * Blocks every incoming call that is not whitelisted.
     */
    public static boolean isBlockAllEnabled(Context context) {
        return store.getBoolean(context, "block_all_enabled", false);
    }

    /**
     * Blocks incoming calls from numbers that are not in the contacts.
     */
    public static boolean isBlockNonContactEnabled(Context context) {
        return store.getBoolean(context, "block_non_contact_enabled", false);
    }

    /**
     * Set when a call ended while the screen was locked, so its after-call alert is still owed.
     */
    public static void setIdleAlertPending(Context context, boolean pending) {
        // Storing false clears the owed alert.
        store.putBoolean(context, "idle_alert_pending", pending);
    }

    public static void setLastCallNumber(Context context, String number) {
        store.putString(context, "last_call_number", number);
    }

    public static void setLastCallTime(Context context, long time) {
        // The value comes before the context and key here, unlike putBoolean and putString.
        store.putLong(time, context, "last_call_time");
    }

    /**
     * When the user last saw the block history; blocks after it count as unseen.
     */
    public static long getLastCallBlockHistoryTime(Context context) {
        // Defaults to 0, which makes every block with a positive time count as unseen.
        return store.getLong(0, context, "last_call_block_history_time");
    }

    public static void setLastCallBlockHistoryTime(Context context, long time) {
        // countHistorySince counts only blocks strictly after this time, so a block at exactly
        // this time counts as seen.
        store.putLong(time, context, "last_call_block_history_time");
    }
}
