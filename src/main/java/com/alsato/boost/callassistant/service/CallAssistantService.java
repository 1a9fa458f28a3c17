/*
 * Decides whether to end a ringing call, and handles the end of each call. The static helpers send
 * the service an intent carrying an action and the number. Every start first posts a foreground
 * notification. A check request then runs on a worker thread through whitelist, block-all,
 * non-contact and blacklist rules, in that order. When a call is ended, the service stores a
 * history row and posts a notification through the main-thread handler. The static rejectingCall
 * flag tells the later completion request to skip the idle reminder. The completion request clears
 * that flag and stops the service.
 */
package com.alsato.boost.callassistant.service;

import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alsato.boost.callassistant.business.BlockListManager;
import com.alsato.boost.callassistant.config.CallAssistantSettings;
import com.alsato.boost.callassistant.business.ContactsHelper;
import com.alsato.boost.callassistant.db.CallBlockDatabaseHelper;
import com.alsato.boost.callassistant.model.CallBlockRecord;
import com.alsato.boost.callassistant.model.ContactInfo;
import com.alsato.boost.callassistant.ui.activity.CallIdleAlertActivity;
import com.alsato.boost.main.business.CallBlockNotifier;
import com.alsato.boost.main.ui.activity.MainActivity;
import app.core2.ThLogger;
import analytics.Analytics;

import alsato.antivirus.boost.applock.R;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public class CallAssistantService extends Service {
    static final ThLogger logger = ThLogger.forClass(CallAssistantService.class);
    private static final String ACTION_CHECK_INCOMING_CALL = "check_incoming_call";
    private static final String EXTRA_NUMBER = "number";
    private static final String ACTION_CALL_COMPLETE = "call_complete";

    /**
     * Created in onCreate on the main thread; worker threads post notifier calls through it.
     */
    Handler handler;
    /**
     * Set when a call is ended by this service and cleared on the next completion, so the idle
     * reminder is not shown for a blocked call.
     */
    static boolean rejectingCall = false;
    /**
     * Records that startForeground ran, so onDestroy leaves foreground only when it was entered.
     */
    private boolean foreground = false;

    public static void startCallCheck(Context context, String number) {
        Intent startCheck = new Intent(context, CallAssistantService.class);
        startCheck.setAction(ACTION_CHECK_INCOMING_CALL);
        startCheck.putExtra(EXTRA_NUMBER, number);
        // Starting with startForegroundService obliges the service to call startForeground soon;
        // onStartCommand does that before looking at the action.
        ContextCompat.startForegroundService(context, startCheck);
    }

    public static void notifyCallCompleted(Context context, String number) {
        Intent callComplete = new Intent(context, CallAssistantService.class);
        callComplete.setAction(ACTION_CALL_COMPLETE);
        callComplete.putExtra(EXTRA_NUMBER, number);
        ContextCompat.startForegroundService(context, callComplete);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service can be restarted with a null intent; with no action or number to
        // handle, the service stops at once.
        if (intent == null) {
            logger.debug("intent is null");
            stopSelf();
            return START_STICKY;
        }
        String action = intent.getAction();
        final String stringExtra = intent.getStringExtra(EXTRA_NUMBER);

        logger.debug("startForegroundNotification");
        // Notification channels exist only from Android 8.0. Creating the channel on every start
        // is harmless, because re-creating a channel with an existing id does not create a second
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                NotificationChannel callAssitantServiceNotificationChannel = new NotificationChannel("call_assistant",
                        getString(R.string.a3b),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(callAssitantServiceNotificationChannel);
            }
        }

        Intent jumpIntent = new Intent(this, MainActivity.class);
        jumpIntent.setAction("action_jump_feature_page_call_assistant");
        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE satisfies newer Android releases, which require every PendingIntent to
        // declare whether it is mutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, jumpIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The title is formatted with the incoming number, which may be null after a completion
        // broadcast.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "call_assistant")
                .setSmallIcon(R.drawable.dc)
                .setContentTitle(getString(R.string.z0, stringExtra))
                .setSound((Uri) null)
                .setOngoing(true);
        builder.setContentIntent(pendingIntent);
        // Secret visibility and minimum priority keep this ongoing notification off the lock
        // screen and low in the shade.
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        // A fixed id is used, so every start replaces the same notification instead of adding
        // another.
        startForeground(190611, builder.build());
        foreground = true;

        if (ACTION_CHECK_INCOMING_CALL.equalsIgnoreCase(action)) {
            logger.debug("Incoming call number: " + stringExtra);

            // The checks query settings, contacts and the database, so they run off the main
            // thread. The first rule that applies returns and ends the thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    logger.debug("Worker Thread to check if we need to reject call");
                    // Check whitelist
                    if (BlockListManager.getInstance(CallAssistantService.this).whitelist.contains(stringExtra)) {
                        logger.debug("No reject due to number in whitelist");
                        return;
                    }

                    // Check block all
                    if (CallAssistantSettings.isBlockAllEnabled(CallAssistantService.this)) {
                        logger.debug("Reject coz Block all is enabled");
                        Analytics.getInstance().logEvent("reject_phone_call", Analytics.AnalyticsParams.of("block_all"));
                        // A call is recorded and notified only when ending it succeeded; if it
                        // failed, rejectingCall stays false and the completion may still show the
                        // idle reminder.
                        if (endIncomingCall(CallAssistantService.this)) {
                            rejectingCall = true;
                            BlockListManager blockListManager = BlockListManager.getInstance(CallAssistantService.this);
                            CallBlockRecord record = new CallBlockRecord(stringExtra, System.currentTimeMillis());
                            CallBlockDatabaseHelper databaseHelper = blockListManager.callBlockDatabaseHelper;
                            ContentValues values = new ContentValues();
                            values.put("phone_number", record.phoneNumber);
                            values.put("block_time", Long.valueOf(record.blockTime));
                            // The history row stores the number and the block time in
                            // milliseconds, in the table named exactly as spelled here.
                            databaseHelper.dbHelper.getWritableDatabase().insert("call_block_hisotry", null, values);
                            // The contact lookup only picks the display name: the first match's
                            // name is used when found, otherwise the raw number is.
                            final List<ContactInfo> contactInfoList = ContactsHelper.getContacts(CallAssistantService.this, Collections.singletonList(stringExtra));
                            if (!contactInfoList.isEmpty()) {

                                ContactInfo contactInfo = contactInfoList.get(0);

                                if (CallAssistantSettings.isBlockNotificationEnabled(CallAssistantService.this)) {
                                    // The mode is read on the worker thread and captured for the
                                    // posted runnable. For example, mode 3 calls
                                    // notifyBlockedCount(3), while mode 0 or 1 calls notifyBlocked
                                    // with the name.
                                    final int notificationMode = BlockListManager.getInstance(CallAssistantService.this).getNotificationMode();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (notificationMode > 1) {
                                                CallBlockNotifier.getInstance(CallAssistantService.this).notifyBlockedCount(notificationMode);
                                            } else {
                                                CallBlockNotifier.getInstance(CallAssistantService.this).notifyBlocked(contactInfo.name);
                                            }
                                        }
                                    });
                                }
                            } else {
                                if (CallAssistantSettings.isBlockNotificationEnabled(CallAssistantService.this)) {
                                    final int notificationMode = BlockListManager.getInstance(CallAssistantService.this).getNotificationMode();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (notificationMode > 1) {
                                                CallBlockNotifier.getInstance(CallAssistantService.this).notifyBlockedCount(notificationMode);
                                            } else {
                                                CallBlockNotifier.getInstance(CallAssistantService.this).notifyBlocked(stringExtra);
                                            }
                                        }
                                    });

                                }
                            }

                        }

                        // Returns whether or not ending succeeded, so with block-all on, the
                        // non-contact and blacklist rules never run.
                        return;

                    }

                    // Check non-contact
                    if (CallAssistantSettings.isBlockNonContactEnabled(CallAssistantService.this)) {
                        logger.debug("Check if Reject coz BlockNonContact is enabled");
                        // Any number that does not match a contact is ended in this branch.
                        boolean isContact = ContactsHelper.isContact(CallAssistantService.this, stringExtra);

                        if (!isContact) {
                            logger.debug("Reject coz number is not contact");
                            Analytics.getInstance().logEvent("reject_phone_call", Analytics.AnalyticsParams.of("block_non_contact"));
                            if (endIncomingCall(CallAssistantService.this)) {
                                rejectingCall = true;
                                BlockListManager blockListManager = BlockListManager.getInstance(CallAssistantService.this);
                                CallBlockRecord record = new CallBlockRecord(stringExtra, System.currentTimeMillis());
                                CallBlockDatabaseHelper databaseHelper = blockListManager.callBlockDatabaseHelper;
                                ContentValues values = new ContentValues();
                                values.put("phone_number", record.phoneNumber);
                                values.put("block_time", Long.valueOf(record.blockTime));
                                databaseHelper.dbHelper.getWritableDatabase().insert("call_block_hisotry", null, values);
                                final List<ContactInfo> contactInfoList = ContactsHelper.getContacts(CallAssistantService.this, Collections.singletonList(stringExtra));
                                if (!contactInfoList.isEmpty()) {

                                    ContactInfo contactInfo = contactInfoList.get(0);

                                    if (CallAssistantSettings.isBlockNotificationEnabled(CallAssistantService.this)) {
                                        final int notificationMode = BlockListManager.getInstance(CallAssistantService.this).getNotificationMode();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (notificationMode > 1) {
                                                    CallBlockNotifier.getInstance(CallAssistantService.this).notifyBlockedCount(notificationMode);
                                                } else {
                                                    CallBlockNotifier.getInstance(CallAssistantService.this).notifyBlocked(contactInfo.name);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    if (CallAssistantSettings.isBlockNotificationEnabled(CallAssistantService.this)) {
                                        final int notificationMode = BlockListManager.getInstance(CallAssistantService.this).getNotificationMode();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (notificationMode > 1) {
                                                    CallBlockNotifier.getInstance(CallAssistantService.this).notifyBlockedCount(notificationMode);
                                                } else {
                                                    CallBlockNotifier.getInstance(CallAssistantService.this).notifyBlocked(stringExtra);
                                                }
                                            }
                                        });

                                    }
                                }
                            }
                        } else {
                            logger.debug("is Contact number");
                        }

                        // With non-contact blocking on, the blacklist is never consulted, so a
                        // blacklisted number that is a contact rings through.
                        return;
                    }

                    // Check blacklist

                    boolean isInBlacklist = BlockListManager.getInstance(CallAssistantService.this).isBlocked(stringExtra);
                    if (isInBlacklist) {
                        logger.debug("Reject coz number in blacklist");
                        Analytics.getInstance().logEvent("reject_phone_call", Analytics.AnalyticsParams.of("block_blacklist"));
                        if (endIncomingCall(CallAssistantService.this)) {
                            rejectingCall = true;
                            BlockListManager blockListManager = BlockListManager.getInstance(CallAssistantService.this);
                            CallBlockRecord record = new CallBlockRecord(stringExtra, System.currentTimeMillis());
                            CallBlockDatabaseHelper databaseHelper = blockListManager.callBlockDatabaseHelper;
                            ContentValues values = new ContentValues();
                            values.put("phone_number", record.phoneNumber);
                            values.put("block_time", Long.valueOf(record.blockTime));
                            databaseHelper.dbHelper.getWritableDatabase().insert("call_block_hisotry", null, values);

                            final List<ContactInfo> contactInfoList = ContactsHelper.getContacts(CallAssistantService.this, Collections.singletonList(stringExtra));
                            if (!contactInfoList.isEmpty()) {

                                ContactInfo contactInfo = contactInfoList.get(0);

                                if (CallAssistantSettings.isBlockNotificationEnabled(CallAssistantService.this)) {
                                    final int notificationMode = BlockListManager.getInstance(CallAssistantService.this).getNotificationMode();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (notificationMode > 1) {
                                                CallBlockNotifier.getInstance(CallAssistantService.this).notifyBlockedCount(notificationMode);
                                            } else {
                                                CallBlockNotifier.getInstance(CallAssistantService.this).notifyBlocked(contactInfo.name);
                                            }
                                        }
                                    });
                                }
                            } else {
                                if (CallAssistantSettings.isBlockNotificationEnabled(CallAssistantService.this)) {
                                    final int notificationMode = BlockListManager.getInstance(CallAssistantService.this).getNotificationMode();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (notificationMode > 1) {
                                                CallBlockNotifier.getInstance(CallAssistantService.this).notifyBlockedCount(notificationMode);
                                            } else {
                                                CallBlockNotifier.getInstance(CallAssistantService.this).notifyBlocked(stringExtra);
                                            }
                                        }
                                    });

                                }
                            }
                        }


                    }

                }
            }).start();
        } else if (ACTION_CALL_COMPLETE.equalsIgnoreCase(action)) {

            logger.debug("Answered call number: " + stringExtra);

            // rejectingCall is true when this idle state ends a call the worker ended, and then no
            // reminder is shown.
            if (!rejectingCall) {
                logger.debug("==> checkToShowCallIdlePopup: " + stringExtra);
                if (CallAssistantSettings.isCallIdleReminderEnabled(this)) {
                    KeyguardManager km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);

                    // While the screen is locked, the number and time are saved with a pending
                    // flag instead of showing the alert now.
                    if (km.isKeyguardLocked()) {
                        CallAssistantSettings.setIdleAlertPending(this, true);
                        CallAssistantSettings.setLastCallNumber(this, stringExtra);
                        CallAssistantSettings.setLastCallTime(this, System.currentTimeMillis());
                    } else {
                        CallAssistantService.showCallIdleAlert(this, stringExtra, System.currentTimeMillis());
                    }
                }
            }

            // Cleared on every completion so the next call starts unflagged. After a check request
            // the service keeps running until this completion stops it.
            rejectingCall = false;
            stopSelf();
        }
        // START_STICKY lets the system restart the service, which then arrives with the null
        // intent handled at the top.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        if (foreground) {
            // Passing true also removes the foreground notification.
            stopForeground(true);
            foreground = false;
        }
        super.onDestroy();
    }

    /**
     * Returns true only when the end-call path finished without throwing. Any exception, such as a
     * SecurityException from a missing permission, is logged, reported to Crashlytics, and makes
     * the method return false.
     */
    static boolean endIncomingCall(Context context) {
        try {
            // From Android 9 the call is ended through TelecomManager (ANSWER_PHONE_CALLS); the
            // hidden ITelephony route below is kept for older releases only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                // From Android 9 the result is whatever TelecomManager.endCall reports, and a
                // missing service counts as failure.
                return telecomManager != null && telecomManager.endCall();
            }
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return false;
            }

            // Below Android 9 the hidden getITelephony method is reached by reflection on the
            // runtime class and made accessible before it is invoked.
            Class<?> tmClass = Class.forName(tm.getClass().getName());

            Method iTelephonyMethod = tmClass.getDeclaredMethod("getITelephony");
            iTelephonyMethod.setAccessible(true);
            Object iTelephony = iTelephonyMethod.invoke(tm);

            iTelephony.getClass().getMethod("endCall").invoke(iTelephony);
            // This path returns true once the reflective endCall returns, whatever that call
            // reports.
            return true;
        } catch (Exception e) {
            logger.logError(null, e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Looks up the contact and its blocked state on a new thread, because both queries can be
     * slow. The alert activity starts only when the number matches a contact, so unknown numbers
     * get no idle alert.
     */
    public static void showCallIdleAlert(final Context context, final String number, final long callTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ContactInfo> contactInfos = ContactsHelper.getContacts(context, Collections.singletonList(number));
                boolean blocked = BlockListManager.getInstance(context).isBlocked(number);
                if (!contactInfos.isEmpty()) {
                    ContactInfo contactInfo = contactInfos.get(0);
                    CallIdleAlertActivity.start(context, contactInfo, blocked, callTime);
                }
            }
        }).start();
    }
}
