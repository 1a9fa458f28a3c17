package app.calvovia.storage;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import recyclebin.RecycledScreenshot;

/**
 * Rows of the screenshot recycle bin (table screenshot_recycle_bin: source_path, uuid,
 * deleted_time). Moving a screenshot in inserts its row; restoring or deleting it drops the row.
 */
public final class ScreenshotStorageHelper {
    public final DatabaseHelper dbHelper;

    public ScreenshotStorageHelper(Context context) {
        this.dbHelper = ScreenshotRecycleBinDatabase.getInstance(context);
    }

    /**
     * Every recycled screenshot, most recently deleted first.
     */
    public List<RecycledScreenshot> queryAll() {
        List<RecycledScreenshot> result = new ArrayList<>();
        // Try-with-resources closes the cursor even if reading a row throws.
        try (Cursor cursor = dbHelper.getReadableDatabase().query("screenshot_recycle_bin",
                new String[]{"uuid", "source_path", "deleted_time"}, null, null, null, null, "deleted_time DESC")) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: uuid, source_path, deleted_time.
                result.add(new RecycledScreenshot(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        }
        return result;
    }

    /**
     * Drops the screenshot's row; false when there was none.
     */
    public boolean delete(RecycledScreenshot recycledScreenshot) {
        // uuid is unique, so at most one row is dropped.
        return dbHelper.getWritableDatabase().delete("screenshot_recycle_bin", "uuid = ?",
                new String[]{recycledScreenshot.id}) > 0;
    }
}
