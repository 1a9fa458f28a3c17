/*
 * Drives the duplicate-file screen end to end under Robolectric. The test fills external storage
 * with files whose content and age are known, builds the activity, and waits for its background
 * scan with Tasks.settle. It then checks how the adapter groups, orders and pre-selects the files.
 * Finally it confirms deletion through the dialog and checks which files are left on disk. A group
 * needs equal size and equal content: b.jpg has a1's size but a different fill byte, so it joins
 * no group.
 */
package com.alsato.boost.duplicatefiles.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alsato.boost.cleanertest.Tasks;
import com.alsato.boost.elvifen.model.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import alsato.antivirus.boost.applock.R;
import app.elvifen.group.SizeGroup;

@RunWith(RobolectricTestRunner.class)
public class DuplicateFilesMainActivityTest {

    /**
     * Collects one group's file paths in the adapter's order, so the assertions compare the order
     * as well as the members.
     */
    private static List<String> paths(SizeGroup group) {
        List<String> paths = new ArrayList<>();
        for (FileInfo info : group.files) {
            paths.add(info.filePath);
        }
        return paths;
    }

    @Test
    public void findsSameContentGroupsKeepsTheNewestAndDeletesTheRest() throws Exception {
        Tasks.grantStorage();
        // The third argument is the fill character, so equal length plus equal fill gives equal
        // content.
        File a1 = Tasks.file("DCIM/a1.jpg", 1000, 'a');
        File a2 = Tasks.file("Download/a2.jpg", 1000, 'a');
        File other = Tasks.file("Download/b.jpg", 1000, 'b'); // same size, other content
        File single = Tasks.file("Download/c.txt", 500, 'c');
        File d1 = Tasks.file("Music/d1.mp3", 200, 'd');
        File d2 = Tasks.file("Music/d2.mp3", 200, 'd');
        File d3 = Tasks.file("Download/d3.mp3", 200, 'd');
        // Ages are set from a single clock reading. In the first group a1 (60 s old) is newer than
        // a2 (120 s). In the second the order is d2 (60 s), d3 (120 s), d1 (180 s).
        long now = System.currentTimeMillis();
        a1.setLastModified(now - 60000);
        a2.setLastModified(now - 120000);
        d1.setLastModified(now - 180000);
        d2.setLastModified(now - 60000);
        d3.setLastModified(now - 120000);

        DuplicateFilesMainActivity activity = Robolectric.buildActivity(DuplicateFilesMainActivity.class).setup().get();
        Tasks.settle();

        // Larger group first, the newest file of each group first and kept.
        List<SizeGroup> groups = activity.adapter.groups;
        // The two-file 1000-byte group comes before the three-file 200-byte group, so groups are
        // ordered by file size rather than by file count.
        assertEquals(2, groups.size());
        assertEquals(List.of(a1.getAbsolutePath(), a2.getAbsolutePath()), paths(groups.get(0)));
        assertEquals(List.of(d2.getAbsolutePath(), d3.getAbsolutePath(), d1.getAbsolutePath()), paths(groups.get(1)));
        // Everything except the newest file of each group is selected: a2 (1000) plus d3 and d1
        // (200 each) gives 3 files and 1000 + 200 + 200 = 1400 bytes.
        assertEquals(3, activity.adapter.selectedCount);
        assertEquals(1400, activity.adapter.selectedSize);
        assertEquals(activity.getString(R.string.toast_keep_newest), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.deleteButton.isEnabled());

        activity.deleteButton.performClick();
        // The delete button shows the confirmation as a dialog fragment committed on the main
        // looper, so the looper must be idled before the fragment can be found by tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDeleteDialogFragment");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Tasks.settle();

        // Only the newest kept copies and the ungrouped files survive. With nothing left in the
        // adapter, the delete button is disabled.
        assertTrue(a1.exists() && d2.exists() && other.exists() && single.exists());
        assertFalse(a2.exists() || d1.exists() || d3.exists());
        assertTrue(activity.adapter.groups.isEmpty());
        assertFalse(activity.deleteButton.isEnabled());
    }
}
