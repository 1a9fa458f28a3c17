/*
 * Builds the state of the messenger file recycle bin by hand. Each file is moved into the bin
 * folder under a random uuid, and a DAO row keeps its original absolute path, which restore uses
 * to move it back. The daily clean service and the bin activity then run against that state. The
 * activity loads its list in the background, so each step waits on the adapter or on file state
 * with Tasks.until before laying out rows and clicking them.
 */
package com.alsato.boost.whatsappcleaner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alsato.boost.cleanertest.Tasks;
import com.alsato.boost.whatsappcleaner.model.RecycledFile;
import com.alsato.boost.whatsappcleaner.ui.service.CleanFileRecycleBinJobIntentService;

import java.io.File;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;
import app.core.RecycleBinDirs;
import whatsappclean.FileRecycler;

@RunWith(RobolectricTestRunner.class)
public class FileRecycleBinActivityTest {
    /**
     * One day in milliseconds.
     */
    static final long DAY = 86400000L;

    /** Recycles a file as the clean task does: it moves into the bin folder under a uuid and a row is added. */
    static File recycle(FileRecycler recycler, String relPath, long deletedTime, int fileType) throws Exception {
        // A 300-byte source file at a path relative to external storage; its size shows later as
        // "300 B".
        File source = Tasks.file(relPath, 300, 'w');
        String uuid = UUID.randomUUID().toString();
        File recycled = RecycleBinDirs.getRecycleFile(recycler.context, uuid);
        // renameTo reports failure by returning false instead of throwing, so a failed move stops
        // the test here.
        assertTrue(source.renameTo(recycled));
        // The row gets id 0, and insert must return a positive new row id.
        assertTrue(recycler.dao.insert(new RecycledFile(0L, source.getAbsolutePath(), uuid, deletedTime, fileType)) > 0);
        return recycled;
    }

    @Test
    public void dailyCleanDropsExpiredFilesAndRestorePutsTheRestBack() throws Exception {
        Tasks.grantStorage();
        Context app = RuntimeEnvironment.getApplication();
        FileRecycler recycler = new FileRecycler(app);
        long now = System.currentTimeMillis();
        File fresh = recycle(recycler, "WhatsApp/Media/WhatsApp Documents/a.pdf", now - 60000, 5);
        // One document is a minute old and the other eight days old, both of type 5.
        File expired = recycle(recycler, "WhatsApp/Media/WhatsApp Documents/b.pdf", now - 8 * DAY, 5);

        CleanFileRecycleBinJobIntentService service = Robolectric.buildService(CleanFileRecycleBinJobIntentService.class).create().get();
        // onHandleWork is called directly, so the clean runs synchronously on the test thread.
        service.onHandleWork(new Intent(app, CleanFileRecycleBinJobIntentService.class));
        assertFalse(expired.exists());
        // Only the eight-day-old copy is removed; the minute-old one survives.
        assertTrue(fresh.exists());

        FileRecycleBinActivity bin = Robolectric.buildActivity(FileRecycleBinActivity.class).setup().get();
        Tasks.until(() -> bin.adapter != null);
        bin.recyclerView.measure(1080, 1920);
        bin.recyclerView.layout(0, 0, 1080, 1920);
        assertEquals(2, bin.recyclerView.getAdapter().getItemCount()); // one group row, one file
        // Checking the group row selects the file under it, which enables restore.
        bin.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pcb_select).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(bin.restoreButton.isEnabled());
        bin.restoreButton.performClick();
        File restored = new File(android.os.Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Documents/a.pdf");
        // Restore finishes off the main thread, so the test waits until the file reappears at its
        // original path.
        Tasks.until(restored::exists);
        assertTrue(restored.exists());
        // The bin copy is gone, so restore moved the file rather than copied it.
        assertFalse(fresh.exists());
    }

    @Test
    public void aTappedImagePreviewsAndDeleteForGoodRemovesTheSelected() throws Exception {
        Tasks.grantStorage();
        Context app = RuntimeEnvironment.getApplication();
        FileRecycler recycler = new FileRecycler(app);
        // The image is newer than the document, so it is listed first.
        File image = recycle(recycler, "WhatsApp/Media/WhatsApp Images/i.jpg", System.currentTimeMillis(), 2);
        File doc = recycle(recycler, "WhatsApp/Media/WhatsApp Documents/d.pdf", System.currentTimeMillis() - 60000, 5);
        FileRecycleBinActivity bin = Robolectric.buildActivity(FileRecycleBinActivity.class).setup().get();
        Tasks.until(() -> bin.adapter != null);
        bin.recyclerView.measure(1080, 1920);
        bin.recyclerView.layout(0, 0, 1080, 1920);
        // Row 1 is the image, because row 0 is the group header.
        View imageRow = bin.recyclerView.findViewHolderForAdapterPosition(1).itemView; // group, then newest first

        // A tap on the image opens its preview, which shows the copy kept in the bin.
        imageRow.performClick();
        Intent next = Shadows.shadowOf(bin).getNextStartedActivity();
        RecycledFilePreviewActivity preview = Robolectric.buildActivity(RecycledFilePreviewActivity.class, next).setup().get();
        // The preview reads the bin copy, whose size is 300 bytes.
        assertEquals("300 B", ((TextView) preview.findViewById(R.id.tv_size)).getText().toString());
        // A document is not previewed.
        bin.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping the document starts no activity.
        assertNull(Shadows.shadowOf(bin).getNextStartedActivity());

        // File rows use cb_select, while the group row uses pcb_select.
        imageRow.findViewById(R.id.cb_select).performClick();
        bin.deleteButton.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) bin.getSupportFragmentManager().findFragmentByTag("ConfirmDeletePhotosPermanentlyDialogFragment");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for both the file deletion and the list refresh down to one group plus the
        // document.
        Tasks.until(() -> !image.exists() && bin.recyclerView.getAdapter().getItemCount() == 2);
        assertFalse(image.exists());
        assertTrue(doc.exists());
        assertEquals(2, bin.recyclerView.getAdapter().getItemCount()); // the group and the document
        // try-with-resources closes the cursor; exactly one row, the document's, remains.
        try (cursor.RecycledFileCursorHolder rows = recycler.dao.queryAll()) {
            assertEquals(1, rows.getCount());
        }
    }
}
