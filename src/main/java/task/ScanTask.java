package task;

import android.content.Context;
import android.os.Environment;

import cleanermodel.JunkDetails;
import cleanermodel.JunkMessageItem;

import com.alsato.boost.whatsappcleaner.model.FileInfo;
import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenDeveloperActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Walks the WhatsApp media folders under the external storage root (the old top-level WhatsApp
 * folder and Android/media/com.whatsapp) and collects the files of each message category: type 6
 * junk files, 2 images, 1 videos, 3 voice notes, 4 audio, 5 documents. Each category's files are
 * sorted newest first.
 */
public final class ScanTask extends asynctask.BackgroundTask<Void, Void, JunkDetails> {

    public final Context appContext;
    public ScanListener listener;

    public interface ScanListener {
        void onScanStart();

        void onScanComplete(JunkDetails details);
    }

    public ScanTask(Context context) {
        // Keeps the application context, so the task holds no activity after its screen is gone.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void onPreRun() {
        if (listener != null) {
            listener.onScanStart();
        }
    }

    @Override
    public final JunkDetails runInBackground(Void... params) {
        File root = Environment.getExternalStorageDirectory();
        List<JunkMessageItem> items = new ArrayList<>();
        // Junk comes first and is the only category that takes hidden entries; this order is the
        // order of the items in JunkDetails.
        items.add(scanCategory(root, 6, WhatsGarriRenDeveloperActivity.allJunkPaths, true));
        items.add(scanCategory(root, 2, WhatsGarriRenDeveloperActivity.imagePaths, false));
        items.add(scanCategory(root, 1, WhatsGarriRenDeveloperActivity.videoPaths, false));
        items.add(scanCategory(root, 3, WhatsGarriRenDeveloperActivity.voiceNotePaths, false));
        items.add(scanCategory(root, 4, WhatsGarriRenDeveloperActivity.audioPaths, false));
        items.add(scanCategory(root, 5, WhatsGarriRenDeveloperActivity.documentPaths, false));
        return new JunkDetails(items);
    }

    @Override
    public final void onPostRun(JunkDetails details) {
        // A null result is not passed to the listener, so that onScanStart then gets no matching
        // completion.
        if (listener != null && details != null) {
            listener.onScanComplete(details);
        }
    }

    /**
     * Hidden files (such as .nomedia) are left out of the media categories; the junk category
     * takes everything under its folders, whose names are mostly hidden themselves.
     */
    public final JunkMessageItem scanCategory(File root, int type, List<String> relativePaths, boolean includeHidden) {
        List<FileInfo> files = new ArrayList<>();
        for (String relativePath : relativePaths) {
            // Cancelling stops before the next folder; the files found so far are still sorted and
            // returned.
            if (isCancelled()) {
                break;
            }
            collectFiles(new File(root, relativePath), type, includeHidden, files);
        }
        // Uses FileInfo's natural ordering, so the newest-first order depends on that comparison.
        Collections.sort(files);
        return new JunkMessageItem(type, files);
    }

    public final void collectFiles(File file, int type, boolean includeHidden, List<FileInfo> out) {
        // A folder that does not exist adds nothing.
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error or when the folder cannot be read; that is
            // treated as empty.
            if (children == null) {
                return;
            }
            for (File child : children) {
                // Checked for each child, so a cancel ends deep recursion quickly; results found
                // so far stay in out.
                if (isCancelled()) {
                    return;
                }
                // Only children are tested for hidden names; the starting folder is walked
                // whatever its name.
                if (!includeHidden && child.getName().startsWith(".")) {
                    continue;
                }
                collectFiles(child, type, includeHidden, out);
            }
        } else {
            // File.length gives 0 if the file vanished since the exists check.
            out.add(new FileInfo(file, type, file.getAbsolutePath(), file.getName(), file.length(), file.lastModified()));
        }
    }
}
