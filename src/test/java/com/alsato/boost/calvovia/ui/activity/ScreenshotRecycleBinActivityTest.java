/*
 * Tests the screenshot recycle bin screen under Robolectric. recycle() builds bin entries
 * directly: it renames a file written on the test's external storage into the bin folder and
 * inserts a matching row into the manager's database. The first test lets the home screen schedule
 * the purge job and runs that job by hand. It then opens the bin, selects the entry that survived
 * and restores it to its old path. The second opens a tapped entry in the full-screen viewer, then
 * deletes the selected entry through the confirmation dialog. Tasks.grantStorage runs first in
 * each test because it sets the storage root that the files are written under.
 */
package com.alsato.boost.calvovia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.view.View;
import android.widget.TextView;

import com.alsato.boost.calvovia.service.CleanScreenshotRecycleBinJobIntentService;
import com.alsato.boost.cleanertest.MediaRows;
import com.alsato.boost.cleanertest.Tasks;
import com.alsato.boost.main.ui.activity.MainActivity;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;
import app.calvovia.ScreenshotManager;
import app.calvovia.ui.FullscreenScreenshotDialog;
import app.core.RecycleBinDirs;
import contract.ScreenshotRecycleBinModel;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotRecycleBinActivityTest {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), used to age bin rows on either side of the
     * 7-day purge limit.
     */
    static final long DAY = 86400000L;

    /** Recycles a screenshot as the clean does: the file moves into the bin folder under a uuid and a row is added. */
    static File recycle(String relPath, long deletedTime) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Writes 400 bytes, so the viewer in the second test shows a size of "400 B".
        File source = Tasks.file(relPath, 400, 's');
        String uuid = UUID.randomUUID().toString();
        // The random uuid becomes the bin file's name and the row's uuid, so the second test can
        // match rows to files by name.
        File recycled = new File(RecycleBinDirs.getScreenshotsDir(app), uuid);
        // renameTo only moves a file within one file system; grantStorage puts the storage root
        // beside Robolectric's temp folders so this rename succeeds.
        assertTrue(source.renameTo(recycled));
        ContentValues values = new ContentValues();
        values.put("source_path", source.getAbsolutePath());
        values.put("uuid", uuid);
        // The purge compares this time against its 7-day limit.
        values.put("deleted_time", deletedTime);
        // The row goes straight into the manager's bin table. Its source_path is where a restore
        // puts the file back.
        ScreenshotManager.getInstance(app).storageHelper.dbHelper.getWritableDatabase().insert("screenshot_recycle_bin", null, values);
        return recycled;
    }

    /**
     * Covers the purge, the listing and restoring in one run, because the restore acts on whatever
     * the purge left.
     */
    @Test
    public void listsTheBinRestoresTheSelectedAndTheDailyCleanDropsExpiredOnes() throws Exception {
        Tasks.grantStorage();
        // Without this provider the restore's write back into the media store would have nowhere
        // to go.
        MediaRows.install(); // a restored screenshot goes back into the media store
        long now = System.currentTimeMillis();
        // A minute old and eight days old, one on each side of the 7-day limit, so the purge must
        // remove exactly b.png.
        File fresh = recycle("Pictures/Screenshots/a.png", now - 60000);
        File expired = recycle("Pictures/Screenshots/b.png", now - 8 * DAY);
        Context app = RuntimeEnvironment.getApplication();

        // The home screen's daily housekeeping enqueues the bin's purge, which deletes what has been in the bin for more than 7 days.
        Robolectric.buildActivity(MainActivity.class).setup();
        // getPendingJob returns null when nothing is scheduled under id 230407, and the next line
        // then fails with a NullPointerException.
        JobInfo purge = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(230407);
        assertEquals(CleanScreenshotRecycleBinJobIntentService.class.getName(), purge.getService().getClassName());
        CleanScreenshotRecycleBinJobIntentService service = Robolectric.buildService(CleanScreenshotRecycleBinJobIntentService.class).create().get();
        // onHandleWork runs on this thread, so the file checks right after it need no waiting.
        service.onHandleWork(new Intent(app, CleanScreenshotRecycleBinJobIntentService.class));
        assertFalse(expired.exists());
        assertTrue(fresh.exists());

        // The presenter loads the bin off the main thread; Tasks.until waits for the single
        // remaining entry.
        ScreenshotRecycleBinActivity bin = Robolectric.buildActivity(ScreenshotRecycleBinActivity.class).setup().get();
        ScreenshotRecycleBinModel presenter = bin.getPresenter();
        Tasks.until(() -> presenter.getRecycledScreenshots().size() == 1);
        assertEquals(1, presenter.getRecycledScreenshots().size());

        RecyclerView list = bin.findViewById(R.id.rv_recycled_screenshots);
        // The list has no size until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null before then.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pcb_select).performClick();
        // Idles the main looper so the selection is applied before the restore button is pressed.
        ShadowLooper.idleMainLooper();
        bin.mRestoreButton.performClick();
        // The restore runs in the background; the list is empty once the entry has left the bin.
        Tasks.until(() -> presenter.getRecycledScreenshots().isEmpty());
        assertTrue(presenter.getRecycledScreenshots().isEmpty());
        assertTrue(bin.mDataChanged); // the main screen reloads its list on return
        // The file is back at the source_path recorded by recycle(), and the bin copy is gone.
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "Pictures/Screenshots/a.png").exists());
        assertFalse(fresh.exists());
    }

    /**
     * Two entries, so the test can tell that only the selected one is deleted.
     */
    @Test
    public void aTappedScreenshotShowsFullScreenAndDeleteForGoodRemovesTheSelected() throws Exception {
        Tasks.grantStorage();
        File kept = recycle("Pictures/Screenshots/k.png", System.currentTimeMillis() - 60000);
        // Deleted a minute after k.png, so g.png is the newest entry.
        File gone = recycle("Pictures/Screenshots/g.png", System.currentTimeMillis());
        ScreenshotRecycleBinActivity bin = Robolectric.buildActivity(ScreenshotRecycleBinActivity.class).setup().get();
        ScreenshotRecycleBinModel presenter = bin.getPresenter();
        Tasks.until(() -> presenter.getRecycledScreenshots().size() == 2);
        RecyclerView list = bin.findViewById(R.id.rv_recycled_screenshots);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View cell = list.findViewHolderForAdapterPosition(1).itemView; // the newest, after its group's header

        cell.findViewById(R.id.iv_recycled_screenshot).performClick();
        ShadowLooper.idleMainLooper();
        // The viewer is found by the tag the activity shows it under.
        FullscreenScreenshotDialog viewer = (FullscreenScreenshotDialog) bin.getSupportFragmentManager().findFragmentByTag("RecycleBinScreenshotViewFragment");
        // 400 B comes from the 400 bytes recycle() wrote.
        assertEquals("400 B", ((TextView) viewer.rootView.findViewById(R.id.tv_size)).getText().toString());
        viewer.dismiss();

        cell.findViewById(R.id.cb_select).performClick();
        ShadowLooper.idleMainLooper();
        // The delete button must be enabled once the cell's own checkbox selects an entry.
        assertTrue(bin.mDeleteButton.isEnabled());
        bin.mDeleteButton.performClick();
        ShadowLooper.idleMainLooper();
        // The delete only happens after the positive button of this confirmation dialog is
        // pressed.
        DialogFragment confirm = (DialogFragment) bin.getSupportFragmentManager().findFragmentByTag("ConfirmDeleteDialogFragment");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Tasks.until(() -> presenter.getRecycledScreenshots().size() == 1);

        assertFalse(gone.exists());
        assertTrue(kept.exists());
        // A row's id equals its bin file name, so only k.png's row may be left in the table.
        assertEquals(List.of(kept.getName()), ScreenshotManager.getInstance(bin).storageHelper.queryAll().stream().map(r -> r.id).collect(Collectors.toList()));
    }
}
