/*
 * Checks the screenshot screen against a test media store. image() creates a file and inserts a
 * matching Images row, and MediaRows.install prepares the store the screen queries. The first test
 * expects only the .png and .jpg rows of the "Screenshots" bucket to be listed. It then opens one
 * screenshot in the pager, selects through the pager and select-all, confirms the clean, and
 * checks that both files moved into the screenshot recycle-bin folder while the camera photo
 * stayed. The second test blocks the bin folder with a plain file and expects the screenshot and
 * its media row to remain.
 */
package com.alsato.boost.calvovia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.alsato.boost.calvovia.model.ScreenshotImage;
import com.alsato.boost.cleanertest.MediaRows;
import com.alsato.boost.cleanertest.Tasks;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;
import app.calvovia.ui.ScreenshotPagerDialog;
import app.core.RecycleBinDirs;
import db.ScreenshotModel;

/** Screenshots are the media-store images of the "Screenshots" bucket; the test store holds them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotMainActivityTest {

    /**
     * Tasks.file creates a file of the given size; the row's DATA points at that file, so a move
     * shows both on disk and in the store.
     */
    static File image(String relPath, String bucket, int size) throws Exception {
        File file = Tasks.file(relPath, size, 's');
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        row.put(MediaStore.Images.Media.SIZE, (long) size);
        // Media-store dates are seconds since the epoch, hence the milliseconds divided by 1000.
        row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        row.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    @Test
    public void listsOnlyScreenshotsAndCleaningMovesTheSelectedToTheBin() throws Exception {
        // Permission and store are prepared before the activity is built, so its first load
        // already sees the rows.
        Tasks.grantStorage();
        MediaRows.install();
        File s1 = image("Pictures/Screenshots/s1.png", "Screenshots", 3000);
        File s2 = image("Pictures/Screenshots/s2.png", "Screenshots", 5000);
        // A camera photo in another bucket: it must not be listed and must survive the clean.
        File photo = image("DCIM/Camera/p.jpg", "Camera", 7000);
        image("Pictures/Screenshots/anim.gif", "Screenshots", 900); // only .png and .jpg count
        Context app = RuntimeEnvironment.getApplication();

        ScreenshotMainActivity activity = Robolectric.buildActivity(ScreenshotMainActivity.class).setup().get();
        ScreenshotModel presenter = activity.getPresenter();
        // Polled until both the model and the adapter have content, rather than asserted right
        // after setup.
        Tasks.until(() -> presenter.getScreenshots().size() == 2 && activity.adapter.getItemCount() > 0);

        Set<String> listed = new HashSet<>();
        for (ScreenshotImage image : presenter.getScreenshots()) {
            listed.add(image.getData());
        }
        assertEquals(Set.of(s1.getAbsolutePath(), s2.getAbsolutePath()), listed);
        // The header total is 3000 + 5000 = 8000, the two screenshots only, without the 7000-byte
        // photo or the 900-byte gif.
        assertEquals(8000L, activity.adapter.header);

        // Tapping the second thumbnail opens the full-screen pager at it; the pager's box selects it.
        RecyclerView grid = activity.findViewById(R.id.rv_screenshots);
        // Measured and laid out at 1080x1920 so a view holder exists for the position asked for.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_screenshot).performClick(); // header, group, 2 images
        ShadowLooper.idleMainLooper();
        ScreenshotPagerDialog pager = (ScreenshotPagerDialog) activity.getSupportFragmentManager().findFragmentByTag("ScreenshotViewFragment");
        // Pager indexes are zero-based, so the second image is index 1.
        assertEquals(1, pager.pager.getCurrentItem());
        // The title shows the one-based position over the count: index 1 of 2 reads "2/2".
        assertEquals("2/2", ((TextView) pager.titleBar.findViewById(R.id.th_tv_title)).getText().toString());
        pager.selectCheckBox.performClick();
        // Only the image shown in the pager, index 1 of the screenshots, is in the filtered list.
        assertEquals(List.of(presenter.getScreenshots().get(1)), presenter.getFilteredScreenshots());
        // Dismissed so the main screen's controls are used next.
        pager.dismiss();

        // Select-all adds the first image too, giving two selected.
        activity.selectAllCheckBox.performClick();
        Tasks.until(() -> presenter.getFilteredScreenshots().size() == 2);
        activity.cleanButton.performClick();
        // Idled so the confirm fragment has been added before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmCleanScreenshotDialogFragment");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Waits until both files are gone and the model has reloaded empty.
        Tasks.until(() -> !s1.exists() && !s2.exists() && presenter.getScreenshots().isEmpty());

        assertFalse(s1.exists() || s2.exists());
        assertTrue(photo.exists());
        // list() returns the bin folder's entries, and two of them mean each screenshot arrived
        // there.
        String[] recycled = RecycleBinDirs.getScreenshotsDir(app).list();
        assertEquals(2, recycled.length);
    }

    @Test
    public void aScreenshotThatCannotBeMovedToTheBinStaysInTheGallery() throws Exception {
        Tasks.grantStorage();
        MediaRows.install();
        File s1 = image("Pictures/Screenshots/s1.png", "Screenshots", 3000);
        Context app = RuntimeEnvironment.getApplication();
        // A file stands where the bin's folder goes, so the move fails.
        File bin = RecycleBinDirs.getScreenshotsDir(app);
        // delete succeeds only on an empty folder, and createNewFile only when nothing stands at
        // that path, so both must hold for the blocked bin to be in place.
        assertTrue(bin.delete() && bin.createNewFile());

        ScreenshotMainActivity activity = Robolectric.buildActivity(ScreenshotMainActivity.class).setup().get();
        ScreenshotModel presenter = activity.getPresenter();
        Tasks.until(() -> presenter.getScreenshots().size() == 1 && activity.adapter.getItemCount() > 0);
        activity.selectAllCheckBox.performClick();
        Tasks.until(() -> presenter.getFilteredScreenshots().size() == 1);
        activity.cleanButton.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmCleanScreenshotDialogFragment");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Tasks.settle lets pending work finish; there is no until here because nothing is
        // expected to change.
        Tasks.settle();

        assertTrue(s1.exists());
        // The row for s1 is still found once by its path, so the store was left matching the file.
        try (android.database.Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{s1.getAbsolutePath()}, null)) {
            assertEquals(1, row.getCount());
        }
    }
}
