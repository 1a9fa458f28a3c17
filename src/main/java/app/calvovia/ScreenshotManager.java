package app.calvovia;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import app.calvovia.storage.ScreenshotStorageHelper;
import recyclebin.RecycledScreenshot;
import runners.BatchOperationRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ScreenshotManager {
    public static final String screenshotsDirectory =
            Build.VERSION.SDK_INT >= 29 ? Environment.DIRECTORY_SCREENSHOTS : "Screenshots";
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    public static volatile ScreenshotManager instance;
    public final Context context;
    public final ScreenshotStorageHelper storageHelper;
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Days a screenshot stays in the recycle bin before the clean-up deletes it.
     */
    public static final int KEEP_DAYS = 7;
    public static final long DAY_MS = 86400000L;

    public ScreenshotManager(Context context) {
        // Keeps the application context, so the singleton does not hold an activity.
        this.context = context.getApplicationContext();
        this.storageHelper = new ScreenshotStorageHelper(this.context);
    }

    /**
     * The context of the first caller alone builds the instance; later contexts are ignored.
     */
    public static ScreenshotManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenshotManager.class) {
                if (instance == null) {
                    instance = new ScreenshotManager(context);
                }
            }
        }
        return instance;
    }

    public final void scanFile(File file) {
        File file2 = file;
        // Below API 29 the media scanner broadcast is used; from 29 on the file is inserted into
        // MediaStore directly.
        if (Build.VERSION.SDK_INT < 29) {
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.parse("file://" + file2.getAbsolutePath());
            intent.setData(uri);
            this.context.sendBroadcast(intent);
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", file2.getName());
            contentValues.put("mime_type", "image/*");
            String absolutePath = file2.getAbsolutePath();
            contentValues.put("_data", absolutePath);
            Uri uri;
            // Chooses external images when storage is mounted, otherwise the internal collection.
            if (Environment.getExternalStorageState().equals("mounted")) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else {
                uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            }
            // The row is inserted as not pending, so it is visible at once.
            contentValues.put("is_pending", Integer.valueOf(0));

            this.context.getContentResolver()
                    .insert(
                            uri,
                            contentValues);
        }
    }

    /**
     * Whole days left out of KEEP_DAYS: deleted just now gives 7, 6.5 days ago gives 1, past its
     * time gives 0.
     */
    public static int getDaysLeft(long deletedTime, long now) {
        return (int) Math.max(0L, KEEP_DAYS - (now - deletedTime) / DAY_MS);
    }

    /**
     * Deletes for good every recycled screenshot whose KEEP_DAYS in the bin are over (deleted
     * before now minus 7 days), reporting each outcome to the callback. Runs on the caller's
     * thread.
     */
    public final void forceDeleteAll(Consumer<Pair<RecycledScreenshot, Boolean>> callback) {
        long expireTime = System.currentTimeMillis() - KEEP_DAYS * DAY_MS;
        List<RecycledScreenshot> expired = new ArrayList<>();
        for (RecycledScreenshot item : storageHelper.queryAll()) {
            if (item.deletedTime < expireTime) {
                expired.add(item);
            }
        }
        new BatchOperationRunnable(this, expired, callback, null, BatchOperationRunnable.KIND_DELETE).run();
    }
}
