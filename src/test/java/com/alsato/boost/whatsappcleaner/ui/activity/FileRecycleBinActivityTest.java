package com.alsato.boost.whatsappcleaner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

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
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;
import app.core.RecycleBinDirs;
import whatsappclean.FileRecycler;

@RunWith(RobolectricTestRunner.class)
public class FileRecycleBinActivityTest {
    static final long DAY = 86400000L;

    /** Recycles a file as the clean task does: it moves into the bin folder under a uuid and a row is added. */
    static File recycle(FileRecycler recycler, String relPath, long deletedTime) throws Exception {
        File source = Tasks.file(relPath, 300, 'w');
        String uuid = UUID.randomUUID().toString();
        File recycled = RecycleBinDirs.getRecycleFile(recycler.context, uuid);
        assertTrue(source.renameTo(recycled));
        assertTrue(recycler.dao.insert(new RecycledFile(0L, source.getAbsolutePath(), uuid, deletedTime, 5)) > 0);
        return recycled;
    }

    @Test
    public void dailyCleanDropsExpiredFilesAndRestorePutsTheRestBack() throws Exception {
        Tasks.grantStorage();
        Context app = RuntimeEnvironment.getApplication();
        FileRecycler recycler = new FileRecycler(app);
        long now = System.currentTimeMillis();
        File fresh = recycle(recycler, "WhatsApp/Media/WhatsApp Documents/a.pdf", now - 60000);
        File expired = recycle(recycler, "WhatsApp/Media/WhatsApp Documents/b.pdf", now - 8 * DAY);

        CleanFileRecycleBinJobIntentService service = Robolectric.buildService(CleanFileRecycleBinJobIntentService.class).create().get();
        service.onHandleWork(new Intent(app, CleanFileRecycleBinJobIntentService.class));
        assertFalse(expired.exists());
        assertTrue(fresh.exists());

        FileRecycleBinActivity bin = Robolectric.buildActivity(FileRecycleBinActivity.class).setup().get();
        Tasks.until(() -> bin.adapter != null);
        bin.recyclerView.measure(1080, 1920);
        bin.recyclerView.layout(0, 0, 1080, 1920);
        assertEquals(2, bin.recyclerView.getAdapter().getItemCount()); // one group row, one file
        bin.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pcb_select).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(bin.restoreButton.isEnabled());
        bin.restoreButton.performClick();
        File restored = new File(android.os.Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Documents/a.pdf");
        Tasks.until(restored::exists);
        assertTrue(restored.exists());
        assertFalse(fresh.exists());
    }
}
