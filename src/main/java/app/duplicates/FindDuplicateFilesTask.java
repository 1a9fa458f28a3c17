/*
 * Finds groups of duplicate files in the background and reports progress and results to a
 * presenter's view. The scanner adds files to a map keyed by size, one page at a time. Sizes
 * shared by two or more files become candidate SizeGroups. FileGroupProvider then handles these on
 * a pool of threads, filling both the shared FileBucket and the duplicateGroups list. The list is
 * sorted and stored as the bucket's items. Scan progress moves from the scanner's listener,
 * through publishProgress, to onProgressUpdate. The find listener gives the hooks the presenter
 * and its view.
 */
package app.duplicates;

import android.content.Context;
import android.util.LongSparseArray;

import com.alsato.boost.elvifen.model.FileInfo;
import com.alsato.boost.duplicatefiles.ui.presenter.DuplicateFilesMainPresenter;
import com.alsato.boost.duplicatefiles.ui.presenter.DuplicateFilesMainPresenter.FindDuplicateFilesListener;
import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core2.ThLogger;
import app.core2.ParallelTaskRunner;
import viewcontract.AppListView;
import app.elvifen.group.FileBucket;
import app.elvifen.group.SizeGroup;
import filescan.FileGroupProvider;
import filescan.FileScanner;
import paging.ScanPage;
import com.google.firebase.perf.FirebasePerformance;
import asynctask.BackgroundTask;
import app.util2.FormatUtils;

public final class FindDuplicateFilesTask extends BackgroundTask<Void, FindDuplicateFilesTask.ProgressUpdate, FileBucket> {

    /**
     * Must be a FindDuplicateFilesListener when set, because every hook casts it to that type.
     */
    public Listener listener;

    public interface Listener {}

    public final FileScanner scanner;

    /**
     * A count and a total size taken from one scanner callback.
     */
    public final class ProgressUpdate {
        public final int count;
        public final long totalSize;

        public ProgressUpdate(int count, long totalSize) {
            this.count = count;
            this.totalSize = totalSize;
        }
    }

    public FindDuplicateFilesTask(Context context) {
        this.scanner = new FileScanner(context);
        // Each batch of files the scanner finds becomes a progress event, which the base class
        // delivers to onProgressUpdate.
        this.scanner.listener = new FileScanner.Listener() {
            @Override
            public void onFoundFiles(int count, long totalSize) {
                publishProgress(new ProgressUpdate(count, totalSize));
            }
        };
    }

    @Override
    public FileBucket runInBackground(Void[] params) {
        FileScanner scanner = this.scanner;
        Trace trace = FirebasePerformance.startTrace("findDuplicateFileGroups");
        ThLogger scanLogger = FileScanner.logger;
        scanLogger.logDebugText("Compute duplicate file groups");
        FileBucket result = new FileBucket();
        Trace sameSizeTrace = FirebasePerformance.startTrace("findAndGroupSameSizeFiles");
        scanLogger.logDebugText("==> findAndGroupSameSizeFiles");
        ArrayList<SizeGroup> sameSizeGroups = new ArrayList<>();
        LongSparseArray<List<FileInfo>> filesBySize = new LongSparseArray<>();
        Context context = scanner.context;
        // The scan loop has an empty body because each scanFiles call adds its page of files to
        // filesBySize. The first page, at offset 0, is always scanned, and later pages start at
        // the previous page's nextOffset until hasMore is false. i then indexes filesBySize in the
        // grouping loop.
        int i = 0;
        // Scan page by page until no more pages are left
        for (ScanPage page = scanner.scanFiles(context, 0, filesBySize); page.hasMore; page = scanner.scanFiles(context, page.nextOffset, filesBySize)) {
        }
        // Only sizes shared by two or more files can hold duplicates. For example, sizes holding
        // 3, 1 and 2 files give two candidate groups.
        for (; i < filesBySize.size(); i++) {
            if (filesBySize.valueAt(i).size() > 1) {
                sameSizeGroups.add(new SizeGroup(filesBySize.keyAt(i), filesBySize.valueAt(i)));
            }
        }
        sameSizeTrace.stop();
        // Taken after grouping, so the time logged below covers only the parallel comparison.
        long startTime = System.currentTimeMillis();
        ArrayList<SizeGroup> duplicateGroups = new ArrayList<>();
        int size = sameSizeGroups.size();
        // With no candidate groups, result.items is not set here, so it keeps whatever FileBucket
        // starts with.
        if (size == 0) {
            scanLogger.logDebugText("No file groups to find duplicate file groups");
            trace.stop();
        } else {
            // For example, 8 processors and 5 candidate groups give min(5, 17) = 5 threads, so
            // there are never more threads than groups.
            int threadCount = Math.min(size, Runtime.getRuntime().availableProcessors() * 2 + 1);
            FileGroupProvider provider = new FileGroupProvider(scanner, size, sameSizeGroups, result, duplicateGroups);
            // runAndWait blocks until every group is processed, so duplicateGroups is complete
            // before it is sorted.
            new ParallelTaskRunner<>(threadCount, provider).runAndWait();
            // Uses SizeGroup's natural ordering, reversed.
            Collections.sort(duplicateGroups, Collections.reverseOrder());
            result.items = duplicateGroups;
            scanLogger.logDebugText("Duplicate file total files count and size: " + result.count + " : " + FormatUtils.formatSize(1, result.size));
            scanLogger.logDebugText("Duplicate file group list size: " + result.items.size());
            // Milliseconds divided by 1000.0F gives seconds, for example 2500 ms logs 2.5.
            scanLogger.logDebugText("Duplicate file scanner takes " + (System.currentTimeMillis() - startTime) / 1000.0F);
            trace.stop();
        }
        return result;
    }

    @Override
    public void onProgressUpdate(ProgressUpdate[] values) {
        if (listener != null) {
            // Only the first queued update is shown; any others in the same batch are ignored.
            ProgressUpdate update = values[0];
            int count = update.count;
            AppListView view = ((FindDuplicateFilesListener) listener).this$0.view;
            if (view != null) {
                view.updateAppSize(count, update.totalSize);
            }
        }
    }

    @Override
    public void onPreRun() {
        if (listener != null) {
            FindDuplicateFilesListener findListener = (FindDuplicateFilesListener) listener;
            DuplicateFilesMainPresenter.logger.logDebugText(new StringBuilder("==> onFindDuplicateFilesStart ").append(taskId).toString());
            AppListView view = findListener.this$0.view;
            if (view != null) {
                view.showLoading();
            }
        }
    }

    @Override
    public void onPostRun(FileBucket findResult) {
        if (listener != null) {
            DuplicateFilesMainPresenter presenter = ((FindDuplicateFilesListener) listener).this$0;
            AppListView view = presenter.view;
            if (view != null) {
                // The presenter keeps the found groups so a later delete step can start from them.
                presenter.duplicateGroups = findResult.items;
                view.showAppDetail(findResult);
            }
        }
    }
}
