/*
 * Deletes every regular file whose path is in the given FileInfo set, then asks the presenter's
 * view to refresh. A null set, empty paths, missing paths and directories are skipped. An
 * exception on one file is logged and the loop moves on to the next file.
 */
package app.elvifen.scan;

import android.text.TextUtils;

import app.elvifen.ElviFenView;
import app.core2.ThLogger;
import asynctask.BackgroundTask;

import com.alsato.boost.elvifen.model.FileInfo;
import com.alsato.boost.elvifen.ui.presenter.ScanElviFenPresenter;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

// 删除扫描到的大文件
public final class DeleteElviFenTask extends BackgroundTask {
    public static final ThLogger logger = ThLogger.forClass(DeleteElviFenTask.class);

    public interface DeleteListener {
    }

    public final Set<FileInfo> files;

    public DeleteListener listener;

    @Override
    public final void onPostRun(Object o) {
        if (listener != null) {
            // The listener must be a ScanElviFenPresenter.DeleteCallback, because this cast relies
            // on it; the view is read from that callback's enclosing presenter.
            ScanElviFenPresenter.DeleteCallback callback = (ScanElviFenPresenter.DeleteCallback) listener;
            ScanElviFenPresenter.logger.logDebugText("==> onDeleteComplete");
            ElviFenView view = (ElviFenView) callback.this$0.view;
            if (view != null) {
                view.refreshView();
            }
        }
    }

    public DeleteElviFenTask(HashSet<FileInfo> files) {
        this.files = files;
    }

    @Override
    public final Object runInBackground(Object[] o) {
        if (files != null) {
            for (FileInfo fileInfo : files) {
                String path = fileInfo.filePath;
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        try {
                            // The boolean result is only logged, so a failed delete does not stop
                            // the loop.
                            boolean deleted = file.delete();
                            logger.logDebugText("File " + file.getName() + " is deleted " + deleted);
                        } catch (Exception e) {
                            logger.logError(null, e);
                        }
                    }
                }
            }
        }

        return null;
    }

}
