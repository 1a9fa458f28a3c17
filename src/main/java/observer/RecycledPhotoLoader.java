package observer;

import android.database.Cursor;

import com.alsato.boost.alvavel.model.RecycledPhoto;
import com.alsato.boost.alvavel.ui.presenter.PhotoRecycleBinPresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.alvavel.recyclebin.RecycledPhotoCursor;
import app.db.DatabaseHelper;
import io.reactivex.functions.Function;
import photo.recycle.PackageItem;

/**
 * Reads the photo recycle bin (newest first) and groups the photos by the days they have left
 * before the bin's clean-up deletes them, so each reload signal becomes the list of groups.
 */
public final class RecycledPhotoLoader implements Function<Object, List<PackageItem>> {
    /**
     * Days a photo stays in the bin; CleanPhotoRecycleBinJobIntentService deletes older ones.
     */
    public static final int KEEP_DAYS = 7;
    /**
     * 24 h × 3600 s × 1000 ms.
     */
    public static final long DAY_MS = 86400000L;

    public final PhotoRecycleBinPresenter presenter;

    public RecycledPhotoLoader(PhotoRecycleBinPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public List<PackageItem> apply(Object signal) {
        List<RecycledPhoto> photos = new ArrayList<>();
        Cursor cursor = ((DatabaseHelper) presenter.binInfo.recycleBinDbHelper.primary).getReadableDatabase()
                .query("photo_recycle_bin", null, null, null, null, null, "deleted_time DESC");
        // try-with-resources closes the wrapper even if reading a row fails.
        try (RecycledPhotoCursor photoCursor = new RecycledPhotoCursor(cursor)) {
            // An empty bin skips the loop and yields an empty group list.
            if (photoCursor.moveToFirst()) {
                do {
                    photos.add(photoCursor.getRecycledPhoto());
                } while (photoCursor.moveToNext());
            }
        }
        // One timestamp for every photo, so two photos deleted at the same time never land in
        // different groups as the clock passes a day mark.
        long now = System.currentTimeMillis();
        // Rows come newest first and a LinkedHashMap keeps insertion order, so groups come out
        // with the most days left first.
        Map<Integer, List<RecycledPhoto>> byDaysLeft = new LinkedHashMap<>();
        for (RecycledPhoto photo : photos) {
            int daysLeft = getDaysLeft(photo.deletedTime, now);
            List<RecycledPhoto> group = byDaysLeft.get(daysLeft);
            if (group == null) {
                group = new ArrayList<>();
                byDaysLeft.put(daysLeft, group);
            }
            group.add(photo);
        }
        List<PackageItem> groups = new ArrayList<>();
        for (Map.Entry<Integer, List<RecycledPhoto>> entry : byDaysLeft.entrySet()) {
            groups.add(new PackageItem(entry.getKey(), entry.getValue()));
        }
        return groups;
    }

    /**
     * Whole days left out of KEEP_DAYS: a photo deleted just now has 7, one deleted 6.5 days ago
     * has 1, one past its time has 0.
     */
    public static int getDaysLeft(long deletedTime, long now) {
        // Division rounds days passed down: 6.5 days gives 6, so 7 − 6 = 1. A deletedTime up to a
        // day ahead of now gives 0 days passed.
        long daysPassed = (now - deletedTime) / DAY_MS;
        // Clamped at 0, so every photo past its time falls into the 0 group.
        return (int) Math.max(0L, KEEP_DAYS - daysPassed);
    }
}
