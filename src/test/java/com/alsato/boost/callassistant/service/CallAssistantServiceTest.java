/*
 * Robolectric tests for incoming-call handling. Each test hands a PHONE_STATE broadcast to
 * `IncomingCallReceiver`, takes the service intent the receiver started, and runs
 * `CallAssistantService`'s start command by hand. The service checks each call on a thread of its
 * own, so tests either poll a condition with `await` or, when the expected result is that nothing
 * happens, wait a fixed time with `settle`. `setUp` clears the static singletons and the ended
 * counter, so each test begins with a fresh database holding one blacklisted and one whitelisted
 * number. The `EndingTelecom` shadow counts `endCall` requests, which is how tests see that a call
 * was ended.
 */
package com.alsato.boost.callassistant.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;

import alsato.antivirus.boost.applock.R;

import com.alsato.boost.callassistant.business.BlockListManager;
import com.alsato.boost.callassistant.config.CallAssistantSettings;
import com.alsato.boost.callassistant.db.CallAssistantDatabase;
import com.alsato.boost.callassistant.model.ContactInfo;
import com.alsato.boost.callassistant.receiver.IncomingCallReceiver;
import com.alsato.boost.callassistant.ui.activity.CallAssistantListsTest;
import com.alsato.boost.callassistant.ui.activity.CallBlockHistoryActivity;
import com.alsato.boost.callassistant.ui.activity.CallIdleAlertActivity;
import com.alsato.boost.main.business.CallBlockNotifier;

/** Incoming calls: the receiver starts the service, which ends, records and announces blocked calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallAssistantServiceTest.EndingTelecom.class)
public class CallAssistantServiceTest {

    /** The phone ends the ringing call when asked (the stock shadow always refuses). */
    @Implements(TelecomManager.class)
    public static class EndingTelecom extends ShadowTelecomManager {
        /**
         * Count of ended calls, kept static so tests can read it without looking up the shadow
         * instance; setUp resets it to 0.
         */
        static int ended;

        /**
         * Counts the request and reports success, so the service goes on to record and announce
         * the blocked call.
         */
        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing these instances makes each getInstance build a new object for this run's
        // application and database.
        BlockListManager.instance = null;
        CallAssistantDatabase.instance = null;
        CallBlockNotifier.instance = null;
        EndingTelecom.ended = 0;
        // A flag left set by an earlier test would otherwise carry over into this one.
        CallAssistantService.rejectingCall = false;
        CallAssistantSettings.initialize(app);
        // The stored numbers use punctuation and a country code on purpose: the tests ring with
        // other formats, so matching depends on normalisation (for example "6505551234" against
        // "+1 650-555-1234").
        BlockListManager.getInstance(app).addToBlacklist(Collections.singleton(new ContactInfo(null, "+1 650-555-1234", null)));
        BlockListManager.getInstance(app).addToWhitelist(Collections.singleton(new ContactInfo(null, "650-555-0000", null)));
    }

    /** The service checks each call on a thread of its own. */
    private static void await(BooleanSupplier done) {
        // Up to 100 rounds of a 20 ms sleep, about two seconds, before failing; each round idles
        // the main looper first so results posted by the worker thread are delivered before the
        // check.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Used where the expected outcome is that nothing happens: 300 ms is given to the worker
     * thread, then pending main-thread work is run once.
     */
    private static void settle() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The PHONE_STATE broadcast as the receiver gets it; the started service runs the command. */
    private void phoneState(String state, String number) {
        // The receiver is called directly, with the state and number extras it reads.
        new IncomingCallReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Pops the service intent the receiver started; blockDecisionOrder shows that the receiver
        // starts none when blocking is off.
        Intent command = Shadows.shadowOf(app).getNextStartedService();
        // Creates the service and delivers the command with flags 0 and startId 1.
        Robolectric.buildService(CallAssistantService.class, command).create().startCommand(0, 1);
    }

    private int history() {
        return BlockListManager.getInstance(app).callBlockDatabaseHelper.queryHistory().size();
    }

    private Notification blockNotification() {
        // Returns the notification posted under id 190612, or null if none has been posted yet.
        return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(190612);
    }

    @Test
    public void blacklistedCallIsEndedRecordedAndNotified() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "6505551234");
        // Waits for both results, since recording and notifying may finish at different times.
        await(() -> history() == 1 && blockNotification() != null);
        assertEquals(1, EndingTelecom.ended);
        // The notification shows the number as it arrived, not in the stored "+1 650-555-1234"
        // form.
        assertEquals(app.getString(R.string.call_assistant_notify_blocked_from, "6505551234"),
                blockNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The end of a rejected call shows no after-call alert.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "6505551234");
        settle();
        // No after-call alert, or any other activity, was started.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // Whitelisted and unknown numbers ring through.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+1 650 555 0000");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "6505559999");
        settle();
        // Both calls rang through: the count stays at 1 and no new history rows were added.
        assertEquals(1, EndingTelecom.ended);
        assertEquals(1, history());
    }

    @Test
    public void historyListsBlockedCallsAndClears() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "6505551234");
        await(() -> history() == 1);
        CallBlockHistoryActivity screen = Robolectric.buildActivity(CallBlockHistoryActivity.class).setup().get();
        // The history list fills asynchronously and creates rows only when laid out, so laidOut
        // re-measures it on every poll.
        ViewGroup list = screen.findViewById(R.id.rj);
        BooleanSupplier laidOut = () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);
            return true;
        };
        await(() -> laidOut.getAsBoolean() && list.getChildCount() == 1);
        View clear = screen.findViewById(R.id.c7);
        // Clearing stays disabled until at least one row is selected.
        assertFalse(clear.isEnabled());
        list.getChildAt(0).performClick();
        assertTrue(clear.isEnabled());
        clear.performClick();
        // Clearing removes both the row and its record in the database, after which the empty view
        // a2r is shown.
        await(() -> laidOut.getAsBoolean() && list.getChildCount() == 0 && history() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.a2r).getVisibility());
    }

    @Test
    public void afterACallFromAContactTheAlertShows() {
        // The columns the service's contact lookup reads; Alice's number matches the incoming call
        // exactly.
        MatrixCursor alice = new MatrixCursor(new String[]{"_id", "display_name", "number", "label", "starred", "photo_uri"});
        alice.addRow(new Object[]{7L, "Alice", "6505557777", null, 0, null});
        CallAssistantListsTest.Contacts.cursor = alice;
        // Attaching the provider under the contacts authority sends the service's contact lookups
        // to the stub cursor.
        Robolectric.buildContentProvider(CallAssistantListsTest.Contacts.class).create(ContactsContract.AUTHORITY);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "6505557777");
        // A ringing call followed by idle, from a number that is not blocked, leads to the
        // after-call alert.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "6505557777");
        Intent[] alert = new Intent[1];
        // A one-element array holds the result because a lambda can only capture effectively final
        // locals.
        await(() -> (alert[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(CallIdleAlertActivity.class.getName(), alert[0].getComponent().getClassName());
        CallIdleAlertActivity screen = Robolectric.buildActivity(CallIdleAlertActivity.class, alert[0]).setup().get();
        assertEquals("Alice", ((TextView) screen.findViewById(R.id.xj)).getText().toString());
        // A call from a contact is never ended.
        assertEquals(0, EndingTelecom.ended);
    }

    @Test
    public void blockDecisionOrder() {
        // Block-all ends every call but the whitelisted ones.
        app.getSharedPreferences("call_assistant", 0).edit().putBoolean("block_all_enabled", true).apply();
        // Even with block-all on, the whitelisted number 6505550000 rings through.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "6505550000");
        settle();
        assertEquals(0, EndingTelecom.ended);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "6505559999");
        // The unknown number is blocked and recorded, which also raises the ended count to 1.
        await(() -> history() == 1);
        // With blocking off in the settings, nothing is checked at all.
        CallAssistantSettings.setCallBlockEnabled(app, false);
        new IncomingCallReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "6505551234"));
        // With blocking disabled, the receiver returns without starting the service.
        assertNull(Shadows.shadowOf(app).getNextStartedService());
        // Non-contacts are blocked when that switch is on; a contact rings through.
        app.getSharedPreferences("call_assistant", 0).edit().putBoolean("block_all_enabled", false)
                .putBoolean("block_non_contact_enabled", true).putBoolean("call_block_enabled", true).apply();
        MatrixCursor bob = new MatrixCursor(new String[]{"_id", "display_name", "number", "label", "starred", "photo_uri"});
        bob.addRow(new Object[]{8L, "Bob", "6505558888", null, 0, null});
        CallAssistantListsTest.Contacts.cursor = bob;
        Robolectric.buildContentProvider(CallAssistantListsTest.Contacts.class).create(ContactsContract.AUTHORITY);
        // Bob is a contact, so he rings through under the non-contact rule; the count stays at the
        // 1 left by the block-all call.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "6505558888");
        settle();
        assertEquals(1, EndingTelecom.ended);
    }
}
