package app.calvovia;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import app.calvovia.storage.ScreenshotStorageHelper;

import java.io.File;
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
            // The row is inserted as pending, and this method never clears that flag.
            contentValues.put("is_pending", Integer.valueOf(1));

            this.context.getContentResolver()
                    .insert(
                            uri,
                            contentValues);
        }
    }
}
