package app.elvifen.scan;

import com.alsato.boost.elvifen.model.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Appends each file the scanner reports into the list shared with ScanElviFenTask, which returns
 * that same list.
 */
public final class FileCollector {
    public final List<FileInfo> files;

    public FileCollector(ArrayList<FileInfo> files) {
        this.files = files;
    }

    /**
     * Not synchronized; the list must only be touched from the scanning thread until the task
     * finishes.
     */
    public final void onFound(FileInfo fi) {
        ScanElviFenTask.logger.logDebugText("==> onFound: " + fi.filePath + " ," + fi.getDisplayName() + ", size: " + fi.fileSize);
        files.add(fi);
    }
}
