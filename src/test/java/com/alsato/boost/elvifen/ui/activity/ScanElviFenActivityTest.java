/*
 * Tests the big-file screen. Files of chosen sizes are created on external storage and the scan is
 * awaited. The list is then checked for its size threshold and largest-first order, and the test
 * drives row selection, deletion and the size-filter dialog. A third test exercises the big-file
 * notification reminder through shared preferences alone, with no activity. Each step that shows a
 * dialog fragment needs the main looper idled before the fragment can be found by tag.
 */
package com.alsato.boost.elvifen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alsato.boost.cleanertest.Tasks;

import app.jump.NotificationReminder;
import app.reminder.ReminderBase;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;

@RunWith(RobolectricTestRunner.class)
public class ScanElviFenActivityTest {
    /**
     * One mebibyte in bytes; every file size below is a multiple of it.
     */
    private static final long MB = 1024 * 1024;

    /**
     * Idles first so the pending fragment transaction commits and the dialog exists. It then
     * presses the positive button and idles again, so work the click posts runs before the caller
     * asserts.
     */
    private static void clickPositive(ScanElviFenActivity activity, String tag) {
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void scanListsBigFilesLargestFirstAndDeletesTheSelectedOne() throws Exception {
        Tasks.grantStorage();
        // The 9 MB file falls below the default threshold and the 12 MB one above it, as the item
        // count of 2 below confirms.
        File small = Tasks.sparse("Download/small.zip", 9 * MB);
        File big = Tasks.sparse("Download/big.zip", 12 * MB);
        File bigger = Tasks.sparse("Movies/bigger.mp4", 30 * MB);

        ScanElviFenActivity activity = Robolectric.buildActivity(ScanElviFenActivity.class).setup().get();
        Tasks.settle();
        // Advances the main looper clock five seconds so any delayed posts left by the scan run
        // before the checks.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertEquals(2, activity.elviFenAdapter.getItemCount());
        assertEquals(bigger.getAbsolutePath(), activity.elviFenAdapter.displayedFiles.get(0).filePath);
        assertEquals(big.getAbsolutePath(), activity.elviFenAdapter.displayedFiles.get(1).filePath);
        assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());
        // Nothing is selected straight after a scan, so the button is visible but disabled.
        assertFalse(activity.deleteButton.isEnabled());

        // Touch the check box of the second row, confirm "select", then delete.
        activity.filesRecyclerView.measure(1080, 1920);
        // RecyclerView creates row views only during layout. Measuring and laying out at 1080 by
        // 1920 gives the layout manager a view for position 1.
        activity.filesRecyclerView.layout(0, 0, 1080, 1920);
        View row = activity.filesRecyclerView.getLayoutManager().findViewByPosition(1);
        View checkBox = row.findViewById(R.id.cb_select);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN is dispatched, not a click. Selection then goes through the
        // ToggleDeleteDialog confirmation rather than taking effect at once.
        checkBox.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        clickPositive(activity, "ToggleDeleteDialog");
        assertTrue(activity.deleteButton.isEnabled());
        // The label shows the selected total: one 12 MB file formats as "12.0 MB".
        assertEquals(activity.getString(R.string.text_btn_delete_size, "12.0 MB"), activity.deleteButton.getText().toString());

        activity.deleteButton.performClick();
        clickPositive(activity, "ConfirmDeleteDialog");
        Tasks.settle();

        // Only the selected big.zip is gone. The unselected bigger file and the below-threshold
        // small file remain, and the list shrinks to one row.
        assertFalse(big.exists());
        assertTrue(bigger.exists());
        assertTrue(small.exists());
        assertEquals(1, activity.elviFenAdapter.getItemCount());
    }

    @Test
    public void sizeFilterRescansWithTheChosenThreshold() throws Exception {
        Tasks.grantStorage();
        Tasks.sparse("Download/a.zip", 12 * MB);
        File huge = Tasks.sparse("Download/huge.iso", 60 * MB);
        ScanElviFenActivity activity = Robolectric.buildActivity(ScanElviFenActivity.class).setup().get();
        Tasks.settle();
        assertEquals(2, activity.elviFenAdapter.getItemCount());

        ((View) activity.tvSize.getParent()).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SizeFilterDialogFragment");
        ListView list = dialog.getDialog().findViewById(R.id.lv_list);
        // Position 1 is the option the test then expects as the larger-than-50MB label. Choosing
        // it starts a new scan, which Tasks.settle waits for.
        list.performItemClick(null, 1, 1);
        Tasks.settle();

        assertEquals(activity.getString(R.string.text_larger_than_50MB), activity.tvSize.getText().toString());
        // With the 50 MB threshold the 12 MB file drops out and only the 60 MB file is listed.
        assertEquals(1, activity.elviFenAdapter.getItemCount());
        assertEquals(huge.getAbsolutePath(), activity.elviFenAdapter.displayedFiles.get(0).filePath);
    }

    @Test
    public void reminderFiresOncePerDayAndNotRightAfterTheUserOpenedTheScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // A launch count of 2 is stored in the "main" preferences before the reminder is created;
        // the later assertions expect reminding to be allowed with it.
        app.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putInt("launch_times", 2).apply();
        ReminderBase reminder = NotificationReminder.getInstance(app).createReminder(14);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        assertTrue(reminder.isRemindAllowed());
        assertTrue(reminder.isRemindNeeded());
        // By the time isRemindNeeded has returned true, the notification manager's shadow holds a
        // notification under id 230308.
        assertNotNull(Shadows.shadowOf(nm).getNotification(230308));
        // Sent now: the one-day interval blocks the next one.
        assertFalse(reminder.isRemindAllowed());

        // Reminded two days ago, but the user opened the big-file screen an hour ago.
        app.getSharedPreferences("notification_reminder", Context.MODE_PRIVATE).edit()
                .putLong("last_remind_big_files_time", System.currentTimeMillis() - 2 * 86400000L).apply();
        assertTrue(reminder.isRemindAllowed());
        // An entry into the big-file screen within the last hour (3,600,000 ms) blocks the
        // reminder even though the interval has passed.
        app.getSharedPreferences("big_files", Context.MODE_PRIVATE).edit()
                .putLong("last_entered_big_files_time", System.currentTimeMillis() - 3600000L).apply();
        assertFalse(reminder.isRemindAllowed());
    }
}
