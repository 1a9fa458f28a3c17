package reload;

import com.alsato.boost.whatsappcleaner.model.RecycledFile;
import com.alsato.boost.whatsappcleaner.model.RecycledFileGroup;
import com.alsato.boost.whatsappcleaner.ui.presenter.FileRecycleBinPresenter;

import cursor.RecycledFileCursorHolder;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the file recycle bin and groups its files by the whole days left before
 * CleanFileRecycleBinJobIntentService purges them (files stay seven days). Groups come most days
 * left first, and files in a group most recently deleted first.
 */
public final class RecycledFilesLoader implements Function<Object, List<RecycledFileGroup>> {

    public static final int KEEP_DAYS = 7;
    public static final long DAY_MILLIS = 86400000L;

    public final FileRecycleBinPresenter presenter;

    public RecycledFilesLoader(FileRecycleBinPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public List<RecycledFileGroup> apply(Object signal) {
        long now = System.currentTimeMillis();
        // A LinkedHashMap keeps groups in cursor order: each group sits where its first file
        // appeared.
        LinkedHashMap<Integer, List<RecycledFile>> filesByLeftDays = new LinkedHashMap<>();
        // try-with-resources closes the cursor holder even when reading a row throws.
        try (RecycledFileCursorHolder holder = presenter.recycleBinManager.dao.queryAll()) {
            // An empty bin gives an empty list.
            if (holder.moveToFirst()) {
                do {
                    RecycledFile recycledFile = holder.getRecycledFile();
                    int leftDays = getLeftDays(recycledFile.deletedTime, now);
                    List<RecycledFile> files = filesByLeftDays.get(leftDays);
                    if (files == null) {
                        files = new ArrayList<>();
                        filesByLeftDays.put(leftDays, files);
                    }
                    files.add(recycledFile);
                } while (holder.moveToNext());
            }
        }
        List<RecycledFileGroup> groups = new ArrayList<>(filesByLeftDays.size());
        for (Map.Entry<Integer, List<RecycledFile>> entry : filesByLeftDays.entrySet()) {
            groups.add(new RecycledFileGroup(entry.getKey(), entry.getValue()));
        }
        return groups;
    }

    /**
     * Seven on the day of deletion, one on the last day, never below zero.
     */
    public static int getLeftDays(long deletedTime, long now) {
        // Clamping first means a deletedTime in the future counts as zero days passed. For
        // example, 2.5 days passed leaves 5; 7 or more days leaves 0.
        long passedDays = Math.max(0L, now - deletedTime) / DAY_MILLIS;
        return (int) Math.max(0L, KEEP_DAYS - passedDays);
    }
}
