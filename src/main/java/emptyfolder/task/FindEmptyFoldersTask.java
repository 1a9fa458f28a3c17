/*
 * Scans shared external storage for empty folders in the background and hands the result list to
 * the presenter's view. The scanner walks the storage root, reaching this task through the
 * TaskHandle. On API 30 and above, if the scanner can reach Android/data, that tree is also walked
 * through the Storage Access Framework on a thread pool. A Firebase Performance trace times the
 * search, and the run is padded to last at least four seconds from onPreRun. The first value of
 * each progress update goes to the view's showError, and the final list goes to showAppList.
 */
package emptyfolder.task;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.documentfile.provider.DocumentFile;

import app.core2.ThLogger;
import app.scan.CancelChecker;
import app.scan.CountingCollector;
import app.scan.DirectoryScanTask;
import app.scan.EmptyFolderScanner;
import app.scan.ScanCompleteCallback;
import app.scan.ScanListener;
import asynctask.BackgroundTask;
import com.google.firebase.perf.FirebasePerformance;
import app.view.contract.AppListErrorView;

import com.alsato.boost.emptyfolder.ui.presenter.EmptyFolderMainPresenter;
import com.google.firebase.perf.metrics.Trace;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class FindEmptyFoldersTask extends BackgroundTask {
    public interface FindEmptyFoldersListener {}

    public static final ThLogger LOG = ThLogger.forClass(FindEmptyFoldersTask.class);

    public FindEmptyFoldersListener listener;

    public final EmptyFolderScanner fileScanner;

    /**
     * Set in onPreRun and read at the end of runInBackground to pad the run to its minimum length.
     */
    public long startTime;

    public FindEmptyFoldersTask(Context context) {
        this.fileScanner = new EmptyFolderScanner(context);
    }

    /**
     * One handle per task, so every scan helper reaches the same task.
     */
    public final TaskHandle scanListener = new TaskHandle(this);

    /**
     * Hands the scan helpers this task, so they can check for cancel and publish progress.
     */
    public static final class TaskHandle implements ScanListener {
        public final FindEmptyFoldersTask task;

        public TaskHandle(FindEmptyFoldersTask task) {
            this.task = task;
        }
    }

    /**
     * Lets the scan helpers publish the running count of found folders through the task.
     */
    public static void publishScanProgress(FindEmptyFoldersTask task, Integer[] values) {
        task.publishProgress((Object[]) values);
    }

    @Override
    public final void onPreRun() {
        FindEmptyFoldersListener l_ = listener;
        if (l_ != null) {
            EmptyFolderMainPresenter.log.logDebugText("onFindEmptyFolderStart, taskId: " + taskId);
        }

        this.startTime = System.currentTimeMillis(); 
    }

    @Override
    public final Object runInBackground(Object[] param) {
        Trace trace = FirebasePerformance.startTrace("FindEmptyFolders");

        // Passed to the storage walk and to the Android/data collector and completion callback,
        // then returned as the result.
        ArrayList emptyFolders = new ArrayList<>();
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        fileScanner.collectEmptyFolders(externalStorageDirectory, emptyFolders, scanListener);
        if (Build.VERSION.SDK_INT >= 30 && fileScanner.canAccessAndroidData) {
            // Scan Android/data through its document tree on a thread pool
            ExecutorService service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 2);
            List syncedList = Collections.synchronizedList(new LinkedList<>());
            Uri uri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");
            DocumentFile root = DocumentFile.fromTreeUri(fileScanner.context, uri);
            CancelChecker cancelChecker = new CancelChecker(scanListener);
            CountingCollector collector = new CountingCollector(syncedList, scanListener, emptyFolders);
            ScanCompleteCallback completeCallback = new ScanCompleteCallback(emptyFolders, syncedList, service);
            service.execute(new DirectoryScanTask(fileScanner, cancelChecker, root, service, collector, completeCallback));
            try {
                // awaitTermination returns once the pool has been shut down and drained, or after
                // ten minutes; its result is not checked, so whatever was found by then is
                // returned.
                service.awaitTermination(10L, TimeUnit.MINUTES);
            } catch (InterruptedException ex) {
                EmptyFolderScanner.LOG.logWarning(null, ex);
            }
        }
        trace.stop();

        long ts2 = System.currentTimeMillis();
        long dt = ts2 - this.startTime;
        // If the clock reads no later than startTime, dt is zero or negative and no padding is
        // done.
        if (this.startTime < ts2) {
            // Control the scan minimal duration
            long maxScanTime = 4000;
            // For example, a scan finishing after 1500 ms sleeps 2500 ms, so results appear no
            // earlier than 4000 ms after onPreRun.
            if (dt < maxScanTime) {
                try {
                    Thread.sleep(maxScanTime - dt);
                } catch (InterruptedException ex) {
                    LOG.logError(null, ex);
                }
            }
        }

        return emptyFolders;
    }

    @Override
    public final void onProgressUpdate(Object[] progress) {
        // Expects the Integer[] that publishScanProgress sends; only the first value is used.
        Integer[] values = (Integer[]) progress;
        FindEmptyFoldersListener FindEmptyFoldersListener_ = listener;
        if (FindEmptyFoldersListener_ != null) {
            int int_ = values[0];
            AppListErrorView view = (AppListErrorView) ((EmptyFolderMainPresenter.FindFoldersCallback) FindEmptyFoldersListener_).this$0.view;
            if (view != null) {
                view.showError(int_);
            }
        }
    }

    @Override
    public final void onPostRun(Object result) {
        // The list of empty folders built in runInBackground.
        List finderList = (List) result;
        if (listener != null) {
            FindEmptyFoldersListener FindEmptyFoldersListener_ = listener;
            if (FindEmptyFoldersListener_ != null) {
                AppListErrorView view = (AppListErrorView) ((EmptyFolderMainPresenter.FindFoldersCallback) FindEmptyFoldersListener_).this$0.view;
                if (view != null) {
                    view.showAppList(finderList);
                }
            }
        }
    }

}
