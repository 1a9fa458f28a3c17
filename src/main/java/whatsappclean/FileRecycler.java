package whatsappclean;

import android.content.Context;

import app.core.RecycleBinDirs;
import app.core2.ThLogger;

import com.alsato.boost.whatsappcleaner.model.RecycledFile;

import java.io.File;

/**
 * The WhatsApp file recycle bin: stored copies live in RecycleBinDirs.getWhatsappDir under their
 * uuid, and each has a row in the dao. Moving a file in is done by RecycleFilesTask under this
 * object's lock; deleting for good and restoring are done here under the same lock.
 */
public final class FileRecycler {

    public static final ThLogger log = ThLogger.forClass(FileRecycler.class);

    public final Context context;
    public final FileRecycleBinDao dao;

    public FileRecycler(Context context) {
        // The recycler may outlive the screen that made it, so it keeps the application context.
        this.context = context.getApplicationContext();
        this.dao = new FileRecycleBinDao(this.context);
    }

    /**
     * Deletes the stored copy, then the row. A missing copy still drops the row; a copy that
     * cannot be deleted keeps its row so it can be retried.
     */
    public synchronized boolean delete(RecycledFile recycledFile) {
        // The copy is removed before the row; the other way round, a failed delete would leave a
        // copy with no row pointing at it.
        File file = RecycleBinDirs.getRecycleFile(context, recycledFile.uuid);
        // A copy that is already gone skips straight to dropping the row.
        if (file.exists() && !file.delete()) {
            log.logError("Fail to delete recycled file, " + file.getAbsolutePath(), null);
            return false;
        }
        if (!dao.delete(recycledFile.id)) {
            log.logError("Fail to delete record from db, " + recycledFile, null);
            return false;
        }
        return true;
    }

    /**
     * Moves the stored copy back to its source path and drops the row. Nothing is overwritten: if
     * a file already stands at the source path, the restore fails and the copy stays in the bin.
     */
    public synchronized boolean restore(RecycledFile recycledFile) {
        File file = RecycleBinDirs.getRecycleFile(context, recycledFile.uuid);
        File target = new File(recycledFile.sourcePath);
        if (!file.exists()) {
            log.logError("Recycled file does not exist, " + recycledFile, null);
            return false;
        }
        if (target.exists()) {
            log.logError("A file already exists at the source path, " + recycledFile, null);
            return false;
        }
        File parent = target.getParentFile();
        // Recreates the source folder if it was removed while the file sat in the bin.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            log.logError("Fail to create folder, " + parent.getAbsolutePath(), null);
            return false;
        }
        // renameTo can fail, for example across file systems; the copy then stays in the bin with
        // its row.
        if (!file.renameTo(target)) {
            log.logError("Fail to move file, " + file.getAbsolutePath() + " -> " + target.getAbsolutePath(), null);
            return false;
        }
        // The file is already back, so a failed row delete is only logged and the restore still
        // counts; delete() later drops such a row because its copy is missing.
        if (!dao.delete(recycledFile.id)) {
            log.logError("Fail to delete record from db, " + recycledFile, null);
        }
        return true;
    }
}
