/*
 * Drives the clipboard manager screens end to end under Robolectric. Copies are set as the system
 * primary clip, and the monitor, restarted before each test, has them stored as rows in the clip
 * database. The helpers wait for background loads by idling the main looper between short sleeps,
 * lay out the RecyclerView so its rows exist, and press the positive button of dialog fragments
 * found by type. The first test takes one history through edit, delete, copy-back, clear all and
 * turning recording off. The second reads the clip_content table directly to check how repeated
 * and empty copies are stored.
 */
package com.alsato.boost.clipboardmanager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;
import app.clipboard.ClipboardMonitor;
import com.alsato.boost.clipboardmanager.model.ClipContent;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;

/** The clipboard manager: copies recorded, listed newest first, edited, copied back, deleted, cleared, turned off. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardManagerActivityTest {

    /**
     * The system clipboard of the current test's application; copies made through it reach the
     * started monitor.
     */
    static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    static void copy(String text) {
        // The "t" label is fixed; only the text matters to these tests.
        clipboard().setPrimaryClip(ClipData.newPlainText("t", text));
        // Runs work posted to the main looper in reaction to the copy before the next step.
        ShadowLooper.idleMainLooper();
    }

    /** The list is queried on the code's own io thread and tasks on its executor; this idles until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s. A timeout does not fail here; the assertion that
        // follows does.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    static List<String> texts(ClipboardManagerActivity activity) {
        List<String> out = new ArrayList<>();
        // The adapter's list is null until the first load, which gives an empty result.
        if (activity.adapter.clips != null) for (ClipContent c : activity.adapter.clips) out.add(c.text);
        return out;
    }

    /**
     * Depth-first search in child order that returns the first view of the type, or null.
     */
    static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A list that has never been measured and laid out has no view holders, so
        // findViewHolderForAdapterPosition would return null.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    static void clickPositive(ClipboardManagerActivity activity, Class<?> type) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Presses every matching dialog showing; if none is found, nothing happens.
            if (type.isInstance(f)) {
                ((AlertDialog) ((DialogFragment) f).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    static String current(ClipboardManagerActivity activity) {
        return activity.contentText.getText().toString();
    }

    static Intent openRow(ClipboardManagerActivity activity, int position) {
        row(activity.recyclerView, position).itemView.performClick();
        // The row click starts the content activity; its Intent is returned so the test can build
        // that activity itself.
        return shadowOf(activity).getNextStartedActivity();
    }

    @org.junit.Before
    public void freshClipboardStore() {
        // The store and the monitor are process singletons: each test's application gets its own, started as MainApplication does.
        app.clipboard.db.ClipDatabaseHelper.instance = null;
        ClipboardMonitor.getInstance(RuntimeEnvironment.getApplication()).stopMonitoring();
        ClipboardMonitor.instance = null;
        ClipboardMonitor.getInstance(RuntimeEnvironment.getApplication()).startMonitoring();
    }

    @Test
    public void recordsListsEditsCopiesDeletesClearsAndTurnsOff() throws Exception {
        // Three copies give two list entries, because the newest is shown as the current clip and
        // not in the history.
        copy("first");
        copy("second");
        copy("third");
        ClipboardManagerActivity activity = Robolectric.buildActivity(ClipboardManagerActivity.class).setup().get();
        waitFor(() -> texts(activity).size() == 2);
        // The newest copy is the current clip; the history below it is newest first.
        assertEquals("third", current(activity));
        assertEquals(List.of("second", "first"), texts(activity));

        // Edit the current clip: it replaces the old entry and becomes the primary clip.
        activity.editButton.performClick();
        ShadowLooper.idleMainLooper();
        // If several edit dialogs were present, the last one found would be used.
        ClipboardManagerActivity.EditClipContentDialog edit = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClipboardManagerActivity.EditClipContentDialog) edit = (ClipboardManagerActivity.EditClipContentDialog) f;
        }
        ((EditText) edit.getDialog().findViewById(R.id.et_clip_content)).setText("third, edited");
        // The positive button saves the edited text; the current clip updates after a background
        // write.
        clickPositive(activity, ClipboardManagerActivity.EditClipContentDialog.class);
        waitFor(() -> current(activity).equals("third, edited"));
        assertEquals("third, edited", current(activity));
        assertEquals(List.of("second", "first"), texts(activity));

        // Open the oldest clip and delete it.
        ClipboardManagerContentActivity first = Robolectric.buildActivity(ClipboardManagerContentActivity.class, openRow(activity, 1)).setup().get();
        // Position 1 is the oldest history entry, "first".
        assertEquals("first", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        first.findViewById(R.id.btn_delete).performClick();
        // The content activity finishes after its delete, and the main list then reloads to one
        // entry.
        waitFor(first::isFinishing);
        waitFor(() -> texts(activity).size() == 1);
        assertEquals(List.of("second"), texts(activity));

        // Open the other one and copy it back: it becomes the current clip.
        ClipboardManagerContentActivity second = Robolectric.buildActivity(ClipboardManagerContentActivity.class, openRow(activity, 0)).setup().get();
        // Copying "second" back makes it current, so the edited clip moves down into the history.
        second.findViewById(R.id.btn_copy).performClick();
        waitFor(() -> current(activity).equals("second"));
        assertEquals("second", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(List.of("third, edited"), texts(activity));

        // Clear all empties the list.
        com.welvelix.common.ui.view.TitleBar titleBar = activity.findViewById(R.id.title_bar);
        // "Clear all" sits in the title bar's More menu; its menu entry runs the button's handler.
        titleBar.buttonItems.get(1).clickHandler.onClick2();
        // Idles the main looper so the clear-history dialog is showing before its button is
        // pressed.
        ShadowLooper.idleMainLooper();
        clickPositive(activity, ClipboardManagerActivity.ClearHistoryDialog.class);
        // Waits for both the on-screen list and the table to be empty, since they are updated
        // separately.
        waitFor(() -> texts(activity).isEmpty() && rows() == 0);
        assertTrue(texts(activity).isEmpty());
        // The empty view must replace the list once the history is gone.
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());

        // Turning recording off in the settings: a later copy is not recorded.
        ClipboardManagerSettingsActivity settings = Robolectric.buildActivity(ClipboardManagerSettingsActivity.class).setup().get();
        // Clicks the first toggle item in the settings list to turn recording off.
        find(settings.findViewById(R.id.tl_main), ToggleThinkItem.class).performClick();
        copy("fourth");
        // The count is read at once after the copy, with no wait for background work.
        assertEquals(0, rows());
    }

    /**
     * Counts every row in clip_content through a new ClipContentManager, and closes the cursor
     * before returning.
     */
    static int rows() {
        android.database.Cursor c = new app.clipboard.db.ClipContentManager(RuntimeEnvironment.getApplication()).database
                .getReadableDatabase().query("clip_content", null, null, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void duplicateClipsAreKeptOnceAtTheirLatestCopy() {
        // A repeated "a" and an empty copy together leave one row, so a duplicate is not stored
        // twice and an empty text is not stored.
        copy("a");
        copy("a");
        copy("");
        assertEquals(1, rows());
        copy("b");
        copy("a");
        // After "b", a second "a" still gives two rows, not three.
        assertEquals(2, rows());
        // Ordered by _id descending, the first row is the newest; it being "a" shows the repeat is
        // kept at its latest copy.
        android.database.Cursor c = new app.clipboard.db.ClipContentManager(RuntimeEnvironment.getApplication()).database
                .getReadableDatabase().query("clip_content", new String[]{"text"}, null, null, null, null, "_id DESC");
        c.moveToFirst();
        assertEquals("a", c.getString(0));
        c.close();
    }
}
