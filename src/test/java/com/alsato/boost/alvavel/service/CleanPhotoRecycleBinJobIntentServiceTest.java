/*
 * Runs the photo recycle bin's cleanup job once, straight through onHandleWork, against two binned
 * photos on either side of the seven-day limit. It then checks both the bin folder and what the
 * bin screen lists afterwards.
 */
package com.alsato.boost.alvavel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.alsato.boost.alvavel.model.RecycledPhoto;
import com.alsato.boost.alvavel.ui.activity.PhotoRecycleBinActivity;
import com.alsato.boost.alvavel.ui.activity.PhotoRecycleBinActivityTest;
import com.alsato.boost.cleanertest.Tasks;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.RecycleBinDirs;

/** The photo bin's daily job (MainPresenter enqueues it), run as the job runs it, through onHandleWork. */
@RunWith(RobolectricTestRunner.class)
public class CleanPhotoRecycleBinJobIntentServiceTest {
    static final long DAY = 86400000L;

    @Test
    public void dailyCleanRemovesOnlyPhotosOlderThanSevenDays() throws Exception {
        Tasks.grantStorage();
        long now = System.currentTimeMillis();
        // Deleted six days ago, a day inside the limit, so it must survive; the other, deleted
        // eight days ago, a day past it, must go.
        RecycledPhoto kept = PhotoRecycleBinActivityTest.recycle("DCIM/k.jpg", now - 6 * DAY);
        RecycledPhoto expired = PhotoRecycleBinActivityTest.recycle("DCIM/e.jpg", now - 8 * DAY);
        Context app = RuntimeEnvironment.getApplication();

        // Calling onHandleWork directly runs the job on the test thread, so its effects can be
        // asserted as soon as the call returns.
        CleanPhotoRecycleBinJobIntentService service = Robolectric.buildService(CleanPhotoRecycleBinJobIntentService.class).create().get();
        service.onHandleWork(new Intent(app, CleanPhotoRecycleBinJobIntentService.class));

        assertFalse(new File(RecycleBinDirs.getAlvaVelDir(app), expired.uuid).exists());
        assertTrue(new File(RecycleBinDirs.getAlvaVelDir(app), kept.uuid).exists());
        // The bin screen lists database rows, so a single entry here shows the expired row was
        // removed along with its file.
        PhotoRecycleBinActivity bin = PhotoRecycleBinActivityTest.open(new Intent(app, PhotoRecycleBinActivity.class));
        assertEquals(1, PhotoRecycleBinActivityTest.photosIn(bin).size());
        assertEquals(kept.uuid, PhotoRecycleBinActivityTest.photosIn(bin).get(0).uuid);
    }
}
