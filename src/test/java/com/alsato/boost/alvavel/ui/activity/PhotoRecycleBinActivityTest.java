/*
 * Helpers here fill the recycle bin directly, writing both the file and its database row, and
 * open, read and select from the bin screen; the similar-photo and cleanup-job tests reuse them.
 * The test here checks grouping by days left, the preview, and permanent deletion of a selected
 * group.
 */
package com.alsato.boost.alvavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.alvavel.model.RecycledPhoto;
import com.alsato.boost.cleanertest.Tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;
import app.alvavel.recyclebin.RecycleBinDbHelper;
import app.core.RecycleBinDirs;
import photo.recycle.PackageItem;

@RunWith(RobolectricTestRunner.class)
public class PhotoRecycleBinActivityTest {
    static final long DAY = 86400000L;

    /** Puts a photo in the bin as the clean task does: the file moves into the bin folder under a uuid and a row is added. */
    public static RecycledPhoto recycle(String relPath, long deletedTime) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A 100-byte file, which is why the preview below reports 100 B.
        File source = Tasks.file(relPath, 100, 'p');
        String uuid = UUID.randomUUID().toString();
        // The rename is the move into the bin under the uuid; a failed rename fails the test
        // before any row is written.
        assertTrue(source.renameTo(new File(RecycleBinDirs.getAlvaVelDir(app), uuid)));
        RecycledPhoto photo = new RecycledPhoto(0L, source.getAbsolutePath(), uuid, deletedTime);
        // The insert must report a positive result for the row to count as added.
        assertTrue(new RecycleBinDbHelper(app).insertPhoto(photo) > 0);
        return photo;
    }

    public static PhotoRecycleBinActivity open(Intent intent) throws InterruptedException {
        PhotoRecycleBinActivity bin = Robolectric.buildActivity(PhotoRecycleBinActivity.class, intent).setup().get();
        // The adapter is set some time after setup, so poll until it exists; the layout that
        // follows binds holders for position lookups.
        Tasks.until(() -> bin.adapter != null);
        bin.recyclerView.measure(1080, 1920);
        bin.recyclerView.layout(0, 0, 1080, 1920);
        return bin;
    }

    public static List<RecycledPhoto> photosIn(PhotoRecycleBinActivity bin) {
        List<RecycledPhoto> photos = new ArrayList<>();
        // Each group is a PackageItem; its items are flattened into one list in group order.
        for (Object group : bin.adapter.getGroups()) {
            photos.addAll((List<RecycledPhoto>) ((PackageItem) group).items);
        }
        return photos;
    }

    /** Taps the check box of the first group row. */
    static void selectFirstGroup(PhotoRecycleBinActivity bin) {
        RecyclerView.ViewHolder holder = bin.recyclerView.findViewHolderForAdapterPosition(0);
        holder.itemView.findViewById(R.id.pcb_select).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsByDaysLeftPreviewsAndDeletesForGood() throws Exception {
        Tasks.grantStorage();
        long now = System.currentTimeMillis();
        RecycledPhoto recent = recycle("DCIM/r1.jpg", now - 60000);
        // Deleted one minute ago and three days plus one minute ago.
        RecycledPhoto older = recycle("DCIM/r2.jpg", now - 3 * DAY - 60000);
        Context app = RuntimeEnvironment.getApplication();

        PhotoRecycleBinActivity bin = open(new Intent(app, PhotoRecycleBinActivity.class));
        assertEquals(2, bin.adapter.getGroups().size());
        // Groups are keyed by days left out of seven, rounded up, newest first. Seven days minus
        // one minute leaves 6 d 23 h 59 min, shown as 7; minus 3 d 1 min leaves 3 d 23 h 59 min,
        // shown as 4.
        assertEquals(7, ((PackageItem) bin.adapter.getGroups().get(0)).groupId);
        assertEquals(4, ((PackageItem) bin.adapter.getGroups().get(1)).groupId);
        // Nothing is selected yet, so deletion is off.
        assertFalse(bin.deleteButton.isEnabled());

        // Tapping a photo opens its preview, which shows its size.
        bin.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = Shadows.shadowOf(bin).getNextStartedActivity();
        assertEquals(RecycledPhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        RecycledPhotoPreviewActivity previewActivity = Robolectric.buildActivity(RecycledPhotoPreviewActivity.class, preview).setup().get();
        assertEquals(recent.uuid, previewActivity.photoUuid);
        assertEquals("100 B", ((TextView) previewActivity.findViewById(R.id.tv_size)).getText().toString());

        selectFirstGroup(bin);
        assertTrue(bin.deleteButton.isEnabled() && bin.restoreButton.isEnabled());
        bin.deleteButton.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) bin.getSupportFragmentManager().findFragmentByTag("ConfirmDeleteDialogFragment");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Poll until only the older photo's group remains.
        Tasks.until(() -> bin.adapter.getGroups().size() == 1);

        assertFalse(new File(RecycleBinDirs.getAlvaVelDir(app), recent.uuid).exists());
        // Deleting for good leaves the file neither in the bin nor at its original path.
        assertFalse(new File(recent.sourcePath).exists());
        assertEquals(List.of(older.uuid), List.of(photosIn(bin).get(0).uuid));
    }
}
