package com.alsato.boost.calvovia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.calvovia.service.CleanScreenshotRecycleBinJobIntentService;
import com.alsato.boost.cleanertest.Tasks;

import java.io.File;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;
import app.calvovia.ScreenshotManager;
import app.core.RecycleBinDirs;
import contract.ScreenshotRecycleBinModel;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotRecycleBinActivityTest {
    static final long DAY = 86400000L;

    /** Recycles a screenshot as the clean does: the file moves into the bin folder under a uuid and a row is added. */
    static File recycle(String relPath, long deletedTime) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File source = Tasks.file(relPath, 400, 's');
        String uuid = UUID.randomUUID().toString();
        File recycled = new File(RecycleBinDirs.getScreenshotsDir(app), uuid);
        assertTrue(source.renameTo(recycled));
        ContentValues values = new ContentValues();
        values.put("source_path", source.getAbsolutePath());
        values.put("uuid", uuid);
        values.put("deleted_time", deletedTime);
        ScreenshotManager.getInstance(app).storageHelper.dbHelper.getWritableDatabase().insert("screenshot_recycle_bin", null, values);
        return recycled;
    }

    @Test
    public void listsTheBinRestoresTheSelectedAndTheDailyCleanDropsExpiredOnes() throws Exception {
        Tasks.grantStorage();
        long now = System.currentTimeMillis();
        File fresh = recycle("Pictures/Screenshots/a.png", now - 60000);
        File expired = recycle("Pictures/Screenshots/b.png", now - 8 * DAY);
        Context app = RuntimeEnvironment.getApplication();

        // The daily job deletes what has been in the bin for more than 7 days.
        CleanScreenshotRecycleBinJobIntentService service = Robolectric.buildService(CleanScreenshotRecycleBinJobIntentService.class).create().get();
        service.onHandleWork(new Intent(app, CleanScreenshotRecycleBinJobIntentService.class));
        assertFalse(expired.exists());
        assertTrue(fresh.exists());

        ScreenshotRecycleBinActivity bin = Robolectric.buildActivity(ScreenshotRecycleBinActivity.class).setup().get();
        ScreenshotRecycleBinModel presenter = bin.getPresenter();
        Tasks.until(() -> presenter.getRecycledScreenshots().size() == 1);
        assertEquals(1, presenter.getRecycledScreenshots().size());

        RecyclerView list = bin.findViewById(R.id.rv_recycled_screenshots);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pcb_select).performClick();
        ShadowLooper.idleMainLooper();
        bin.mRestoreButton.performClick();
        Tasks.until(() -> presenter.getRecycledScreenshots().isEmpty());

        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "Pictures/Screenshots/a.png").exists());
        assertFalse(fresh.exists());
    }
}
