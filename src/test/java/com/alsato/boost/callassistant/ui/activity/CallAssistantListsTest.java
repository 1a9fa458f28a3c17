/*
 * Robolectric tests for the call assistant's settings page, its black and white lists, and its
 * contact picker. The list screens and the picker load and save on `AsyncTaskExecutor.executor`
 * and report back on the main looper. `await` therefore waits until that executor has finished
 * every task it was given and the condition holds. Items on the settings page are found by
 * `itemId` through `item`, and number entry goes through the add-number dialogs with `typeNumber`.
 * `Contacts` stands in for the phone's contacts provider, and `CallAssistantServiceTest` also uses
 * `Contacts` and `await`.
 */
package com.alsato.boost.callassistant.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;

import app.core2.AsyncTaskExecutor;

import com.alsato.boost.callassistant.business.BlockListManager;
import com.alsato.boost.callassistant.db.CallAssistantDatabase;
import com.alsato.boost.callassistant.model.ContactInfo;
import com.alsato.boost.callassistant.ui.dialog.AddNumberDialogBase;
import com.alsato.boost.main.ui.activity.MainActivity;

import listitem.JunkItem;

/** Call assistant settings page, black and white lists, and the contact picker. */
@RunWith(RobolectricTestRunner.class)
public class CallAssistantListsTest {

    /**
     * Application from Robolectric, set in setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Process-wide singleton: open this run's database.
        BlockListManager.instance = null;
        CallAssistantDatabase.instance = null;
    }

    /** The list tasks run on the app's own executor and report on the main looper. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 100; i++) {
            // The executor's state is read before the looper is idled, so a task that has already
            // finished has its result delivered in the same round.
            boolean tasksDone = AsyncTaskExecutor.executor.getTaskCount() == AsyncTaskExecutor.executor.getCompletedTaskCount();
            // A finished task has posted its result: deliver it, then look.
            ShadowLooper.idleMainLooper();
            // Both parts must hold, so a condition that is already true cannot pass while list
            // work is still running.
            if (tasksDone && done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Depth-first search for the JunkItem with the given itemId (104 opens the blacklist, 103 the
     * whitelist); returns null if no such item exists.
     */
    static JunkItem item(View v, int id) {
        if (v instanceof JunkItem && ((JunkItem) v).itemId == id) return (JunkItem) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                JunkItem found = item(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Measures and lays out the number list at exactly 1000 by 2000 on every call, because rows
     * appear only after layout and the data changes between checks.
     */
    private static ViewGroup rows(BlackOrWhiteActivity a) {
        ViewGroup list = a.findViewById(R.id.rv_numbers);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static void typeNumber(FragmentActivity a, AddNumberDialogBase dialog, String number) {
        // Idling the looper commits the fragment transaction, so getDialog returns the shown
        // dialog instead of null.
        dialog.showSafely(a, "AddNumber");
        ShadowLooper.idleMainLooper();
        Dialog d = dialog.getDialog();
        ((EditText) d.findViewById(R.id.et_phone_number)).setText(number);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work triggered by the positive button before the caller checks the
        // list.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void blacklistAndWhitelistAddListAndRemoveNumbers() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).setAction("action_jump_feature_page_call_assistant")).setup().get();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(CallAssistantMainActivity.class.getName(), next.getComponent().getClassName());
        CallAssistantMainActivity settings = Robolectric.buildActivity(CallAssistantMainActivity.class, next).setup().get();
        // Opening the settings page leaves blocking enabled.
        assertTrue(BlockListManager.getInstance(app).isEnabled());

        item(settings.findViewById(R.id.vu), 104).performClick();
        Intent black = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(CallAssistantBlacklistActivity.class.getName(), black.getComponent().getClassName());
        CallAssistantBlacklistActivity blacklist = Robolectric.buildActivity(CallAssistantBlacklistActivity.class, black).setup().get();
        // The empty view becomes visible once the initial load finds no numbers.
        await(() -> blacklist.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        typeNumber(blacklist, new CallAssistantBlacklistActivity.BlacklistNumberDialog(), "+1 (650) 555-1234");
        await(() -> rows(blacklist).getChildCount() == 1);
        // "+1 (650) 555-1234" is stored and shown as "+16505551234": spaces, parentheses and
        // dashes are dropped and the leading plus is kept.
        assertEquals("+16505551234", ((TextView) rows(blacklist).getChildAt(0).findViewById(R.id.tv_number)).getText().toString());
        // Malformed and empty numbers are refused.
        typeNumber(blacklist, new CallAssistantBlacklistActivity.BlacklistNumberDialog(), "555#12");
        typeNumber(blacklist, new CallAssistantBlacklistActivity.BlacklistNumberDialog(), "  ");
        // The condition is always true, so this waits only until the executor is idle, giving a
        // refused add the chance to show up as a second entry.
        await(() -> true);
        assertEquals(1, BlockListManager.getInstance(app).blacklist.getContacts().size());

        // The remove icon on a row deletes that number from the stored blacklist as well as from
        // the list.
        rows(blacklist).getChildAt(0).findViewById(R.id.iv_remove).performClick();
        await(() -> rows(blacklist).getChildCount() == 0);
        assertTrue(BlockListManager.getInstance(app).blacklist.getContacts().isEmpty());

        item(settings.findViewById(R.id.vu), 103).performClick();
        Intent white = Shadows.shadowOf(settings).getNextStartedActivity();
        CallAssistantWhitelistActivity whitelist = Robolectric.buildActivity(CallAssistantWhitelistActivity.class, white).setup().get();
        typeNumber(whitelist, new CallAssistantWhitelistActivity.WhitelistNumberDialog(), "650.555.0000");
        await(() -> rows(whitelist).getChildCount() == 1);
        // "650.555.0000" is stored as "6505550000" because dots are dropped, and a whitelisted
        // number is never reported as blocked.
        assertTrue(BlockListManager.getInstance(app).whitelist.contains("6505550000"));
        assertFalse(BlockListManager.getInstance(app).isBlocked("6505550000"));
    }

    /** The phone's contacts provider, answering every query with the rows made for the run. */
    public static final class Contacts extends android.content.ContentProvider {
        /**
         * Static and shared across tests; each test assigns it before attaching the provider, and
         * every query returns it whatever the URI, projection or selection.
         */
        public static android.database.Cursor cursor;

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) { return cursor; }
        @Override public String getType(android.net.Uri uri) { return null; }
        /**
         * Writes are ignored: insert returns null and delete and update report 0 rows.
         */
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactPickerAddsTheSelectedContactsToTheBlacklist() {
        // Columns follow the phone data table: data1 is the number, data2 the number type and
        // data3 its label.
        MatrixCursor phones = new MatrixCursor(new String[]{"contact_id", "display_name", "data1", "data2", "data3", "starred", "photo_uri"});
        phones.addRow(new Object[]{1L, "Alice", "650-555-1234", 2, null, 0, null});
        // "call me" cannot be normalised, so the picker lists Bob but saving stores nothing for
        // him.
        phones.addRow(new Object[]{2L, "Bob", "call me", 2, null, 0, null});
        Contacts.cursor = phones;
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);

        CallAssistantBlacklistActivity blacklist = Robolectric.buildActivity(CallAssistantBlacklistActivity.class).setup().get();
        // Starts the picker with the BLACKLIST type; setup below reads that type from the intent.
        AddContactNumberActivity.start(blacklist, AddContactNumberActivity.AddContactType.BLACKLIST);
        Intent pick = Shadows.shadowOf(blacklist).getNextStartedActivity();
        AddContactNumberActivity picker = Robolectric.buildActivity(AddContactNumberActivity.class, pick).setup().get();
        ViewGroup list = picker.findViewById(R.id.rm);
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);
            // Both contacts are listed, including Bob's unusable number.
            return list.getChildCount() == 2;
        });
        View save = picker.findViewById(R.id.bs);
        // Saving stays disabled until at least one contact is selected.
        assertFalse(save.isEnabled());
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertTrue(save.isEnabled());
        save.performClick();
        // Saving closes the picker.
        assertTrue(picker.isFinishing());
        // Bob's malformed number is refused; Alice is stored with her name.
        java.util.List<ContactInfo> stored = BlockListManager.getInstance(app).blacklist.getContacts();
        assertEquals(1, stored.size());
        // Alice's number is stored in normalised form, without dashes, and her display name is
        // kept.
        assertEquals("6505551234", stored.get(0).phoneNumber);
        assertEquals("Alice", stored.get(0).name);

        // Without a list type the picker closes at once.
        assertTrue(Robolectric.buildActivity(AddContactNumberActivity.class).setup().get().isFinishing());
    }

    @Test
    public void numberNormalisationAndMatching() {
        // Examples: spaces, parentheses and dashes are dropped and a leading plus is kept; dots
        // and slashes are dropped; "#" gives null, as does a plus that is not first; a string left
        // with no digits gives null; and null gives null.
        assertEquals("+16505551234", BlockListManager.normalizeNumber(" +1 (650) 555-1234 "));
        assertEquals("6505551234", BlockListManager.normalizeNumber("650.555/1234"));
        assertNull(BlockListManager.normalizeNumber("555#12"));
        assertNull(BlockListManager.normalizeNumber("1+2"));
        assertNull(BlockListManager.normalizeNumber("- ()"));
        assertNull(BlockListManager.normalizeNumber(null));
        // Numbers match with or without the leading +1 and whatever their punctuation; a
        // difference in the last digit does not match, and identical strings that are not numbers
        // do not match either.
        assertTrue(BlockListManager.numbersMatch("+1 650-555-1234", "6505551234"));
        assertTrue(BlockListManager.numbersMatch("650 555 1234", "650-555-1234"));
        assertFalse(BlockListManager.numbersMatch("6505551234", "6505551235"));
        assertFalse(BlockListManager.numbersMatch("abc", "abc"));
    }
}
