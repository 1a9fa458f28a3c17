/*
 * Finds large files by paging through the process-wide ElviFenScanner with a minimum size and an
 * age setting, each picked by index, and collects the hits into one list through FileCollector.
 * Before the run it shows the view's loading state. Afterwards it sorts the returned list and
 * hands it to the view. Both view calls go through a listener that must be a
 * ScanElviFenPresenter.ScanCallback.
 */
package app.elvifen.scan;

import bigfilesfinder.ElviFenScanner;
import app.elvifen.ElviFenView;
import app.core2.ThLogger;
import app.core.ScanResult2;
import asynctask.BackgroundTask;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alsato.boost.elvifen.model.FileInfo;
import com.alsato.boost.elvifen.ui.presenter.ScanElviFenPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A task to scan for big files
 */
public final class ScanElviFenTask extends BackgroundTask {
    public static final ThLogger logger = ThLogger.forClass(ScanElviFenTask.class);

    public final ElviFenScanner scanner;
    @SuppressLint("StaticFieldLeak")
    public final Context context;
    /**
     * This is an index into the age choices in runInBackground and comes from the third
     * constructor argument; minSizeIndex comes from the second.
     */
    public final int maxAgeIndex;
    public final int minSizeIndex;
    public ScanListener listener;

    public interface ScanListener {
    }

    @Override
    public final void onPostRun(Object o) {
        // Expects the list that runInBackground returns; Collections.sort orders it in place by
        // FileInfo's own ordering, and only when a view is attached.
        List files = (List) o;
        if (listener != null) {
            ScanElviFenPresenter.ScanCallback callback = (ScanElviFenPresenter.ScanCallback) listener;
            ScanElviFenPresenter.logger.logDebugText("==> onFindElviFenComplete");
            ElviFenView view = (ElviFenView) callback.this$0.view;
            if (view != null) {
                Collections.sort(files);
                view.showFileList(files);
            }
        }
    }

    @Override
    public final void onPreRun() {
        if (listener != null) {
            ScanElviFenPresenter.ScanCallback callback = (ScanElviFenPresenter.ScanCallback) listener;
            ScanElviFenPresenter.logger.logDebugText("==> onFindElviFenStart");
            ElviFenView view = (ElviFenView) callback.this$0.view;
            if (view != null) {
                view.showLoading();
            }
        }
    }

    public ScanElviFenTask(Context context, int minSizePinIndex, int maxAgePinIndex) {
        this.context = context.getApplicationContext();
        // Shares one ElviFenScanner per process, created from the application context.
        if (ElviFenScanner.instance == null) {
            synchronized (ElviFenScanner.class) {
                if (ElviFenScanner.instance == null) {
                    ElviFenScanner.instance = new ElviFenScanner(this.context.getApplicationContext());
                }
            }
        }
        this.scanner = ElviFenScanner.instance;
        minSizeIndex = minSizePinIndex;
        maxAgeIndex = maxAgePinIndex;
    }

    @Override
    public final Object runInBackground(Object[] params) {
        ArrayList<FileInfo> elviFen = new ArrayList<>();

        long minSize;
        // Maps the index to bytes: for example, 1 gives 50 * 1024 * 1024 = 52,428,800. Any index
        // outside 0 to 4 gives 0.
        switch (minSizeIndex) {
            case 0:
                minSize = 10 * 1024 * 1024;
                break;
            case 1:
                minSize = 50 * 1024 * 1024;
                break;
            case 2:
                minSize = 100 * 1024 * 1024;
                break;
            case 3:
                minSize =  500 * 1024 * 1024;
                break;
            case 4:
                minSize = (long)1024 * 1024 * 1024;
                break;
            default:
                minSize = 0;
                break;
        }

        long modifiedBefore;
        // Maps the index to milliseconds: for example, 1 gives 7 days = 604,800,000. Index 0
        // passes 0, and any index outside 0 to 5 passes -1 to the scanner.
        switch (maxAgeIndex) {
            case 0:
                modifiedBefore = 0;
                break;
            case 1:
                modifiedBefore = 7 * 24 * 3600 * 1000;
                break;
            case 2:
                modifiedBefore = (long)21 * 24 * 3600 * 1000;
                break;
            case 3:
                // The leading long cast matters: 12 weeks is 7,257,600,000 ms, which is beyond int
                // range, so the same product in int arithmetic would wrap.
                modifiedBefore = (long) 12 * 7 * 24 * 3600 * 1000;
                break;
            case 4:
                modifiedBefore = (long) 24 * 7 * 24 * 3600 * 1000;
                break;
            case 5:
                modifiedBefore = (long) 52 * 7 * 24 * 3600 * 1000;
                break;

            default:
                modifiedBefore = -1;
                break;
        }

        FileCollector fileCollector = new FileCollector(elviFen);

        // Paging starts at id 0, and each result's lastId seeds the next call until hasMore is
        // false. Every call feeds the same collector, so elviFen gathers the hits from all pages.
        ScanResult2 result = scanner.scan(context.getApplicationContext(), minSize, modifiedBefore, 0, fileCollector);
        while (result.hasMore) {
            result = scanner.scan(context, minSize, modifiedBefore, result.lastId, fileCollector);
        }

        return elviFen;
    }
}
