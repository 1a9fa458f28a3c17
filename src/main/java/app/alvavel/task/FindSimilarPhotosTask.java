/*
 * Finds groups of similar photos on a background thread and delivers them to the main presenter.
 * runInBackground loads all photos in batches, sorts them, drops any photo with no neighbour
 * within 90 seconds, and pads the work to at least four seconds. It then posts
 * CleanFinishNotifier, runs the grouping in parallel, and recycles the bitmaps of processed
 * photos. Progress comes in from outside through publishFindProgress as a found count and a total,
 * and onPostRun stores the result's groups in the presenter. Each finder runs once; a second run
 * on it throws.
 */
package app.alvavel.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;

import asynctask.BackgroundTask;
import app.core2.ParallelTaskRunner;
import app.core2.ThLogger;
import com.google.firebase.perf.FirebasePerformance;
import app.alvavel.contract.AlvaVelMainView;
import photo.recycle.PhotoGroup;
import photo.recycle.AlvaVel;
import app.alvavel.util.PhotoGroupingCallback;
import app.alvavel.util.SimilarPhotosFinder;
import app.alvavel.util.SimilarPhotosFinder.FindResult;
import app.alvavel.util.SimilarPhotosFinder.FindStep;

import com.alsato.boost.alvavel.ui.presenter.AlvaVelMainPresenter;
import com.alsato.boost.alvavel.ui.presenter.AlvaVelMainPresenter.FindCallbackImpl;
import com.google.firebase.perf.metrics.Trace;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 扫描相似照片任务
 */
public final class FindSimilarPhotosTask extends BackgroundTask {

    /**
     * 扫描结果回调接口
     */
    public interface FindCallback {
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the task, and CleanFinishNotifier runs on that thread.
     */
    public final Handler handler = new Handler();

    @SuppressLint("StaticFieldLeak")
    public SimilarPhotosFinder finder;
    public FindCallback callback;

    /**
     * 配置扫描相册
     */
    public FindSimilarPhotosTask(Context context) {
        // The holder gives the finder a way back to this task; CleanFinishNotifier later uses it
        // to reach the callback.
        finder = new SimilarPhotosFinder(context, new ScannerCallbackHolder(this));
    }

    /**
     * 供任务外部发布扫描进度
     */
    public static void publishFindProgress(FindSimilarPhotosTask task, Object[] values) {
        // values must be an Integer array holding the found count and then the total, because
        // onProgressUpdate reads both.
        task.publishProgress(values);
    }

    /**
     * scan状态更改回调
     */
    public static class ScannerCallbackHolder implements SimilarPhotosFinder.FinderListener {

        public final FindSimilarPhotosTask task;

        ScannerCallbackHolder(FindSimilarPhotosTask task) {
            this.task = task;
        }

    }

    @Override
    public final void onPreRun() {
        // 在任务执行之前被调用
        if (callback != null) {
            FindCallbackImpl c = (FindCallbackImpl) callback;
            AlvaVelMainView view = (AlvaVelMainView) c.presenter.view;
            if (view != null) {
                view.showNoData();
            }
        }
    }

    @Override
    public final Object runInBackground(Object[] params) {
        final SimilarPhotosFinder finder = this.finder;
        Trace trace = FirebasePerformance.startTrace("FindSimilarPhotos");
        ThLogger logger = SimilarPhotosFinder.logger;
        logger.logDebugText("==> findSimilarPhotos");
        AtomicBoolean started = finder.started;
        // The started flag makes each finder single-use; the trace is stopped before the throw so
        // it is not left open.
        if (started.get()) {
            IllegalStateException exception = new IllegalStateException("One instance of SimilarPhotosFinder can only find once!");
            trace.stop();
            throw exception;
        }
        started.set(true);
        long startTime = SystemClock.elapsedRealtime();
        // loadPhotos appends one batch to photos and returns a step, and the loop keeps asking
        // from nextOffset until hasMore is false.
        LinkedList<AlvaVel> photos = new LinkedList<>();
        // 分批加载全部照片
        for (FindStep step = finder.loadPhotos(0, photos); step.hasMore; step = finder.loadPhotos(step.nextOffset, photos)) {
        }
        Collections.sort(photos);

        // 移除前后90秒内都没有相邻照片的照片
        int i = 0;
        // A photo is kept when it lies within 90 seconds of the photo before or after it. A
        // removal does not advance i, so the next photo is checked against the kept previous one.
        // For example, with times 0 s, 200 s and 250 s, the first photo is dropped and the other
        // two stay because they are 50 s apart.
        while (i < photos.size()) {
            AlvaVel photo = photos.get(i);
            AlvaVel previous = i > 0 ? photos.get(i - 1) : null;
            AlvaVel next = i < photos.size() - 1 ? photos.get(i + 1) : null;
            boolean closeToPrevious = previous != null && photo.takenTime - previous.takenTime < 90000L;
            boolean closeToNext = next != null && next.takenTime - photo.takenTime < 90000L;
            if (!closeToPrevious && !closeToNext) {
                photos.remove(i);
            } else {
                i++;
            }
        }

        long usedTime = SystemClock.elapsedRealtime() - startTime;
        // If the work finished early, the thread sleeps for the rest of four seconds; for example,
        // 1.5 s of loading sleeps 2.5 s. An interrupt is only logged and the run goes on.
        if (usedTime < 4000L) {
            try {
                Thread.sleep(4000L - usedTime);
            } catch (InterruptedException e) {
                logger.logError(null, e);
            }
        }
        ScannerCallbackHolder holder = (ScannerCallbackHolder) finder.listener;
        // Posted after loading and filtering but before grouping, so showRefresh reaches the view
        // while grouping is still running.
        holder.task.handler.post(new CleanFinishNotifier(holder));

        finder.executor = Executors.newFixedThreadPool(5);
        // Grouping runs on at least five workers: 8 processors give 8*2+1-5 = 12, and 2 processors
        // give max(0, 5) = 5. The separate fixed pool of five threads is shut down and given up to
        // two minutes to finish before any bitmaps are freed.
        int max = Math.max(Runtime.getRuntime().availableProcessors() * 2 + 1 - 5, 5);
        new ParallelTaskRunner<>(max, new PhotoGroupingCallback(finder, photos)).runAndWait();
        finder.executor.shutdown();
        try {
            finder.executor.awaitTermination(2L, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            logger.logError(null, e);
        }
        // Bitmaps that are already recycled are skipped, so recycle is called at most once per
        // bitmap here.
        for (AlvaVel photo : finder.processedPhotos) {
            Bitmap bitmap = photo.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                photo.bitmap.recycle();
            }
        }
        long endTime = SystemClock.elapsedRealtime();
        logger.logInfo("Finish find similar photos, size: " + photos.size() + ", usedTime: "
                + (endTime - startTime) / 1000L + "s");
        final FindResult result = new FindResult(finder.groups, finder.totalSize);
        trace.stop();
        // Dropping the finder lets it and everything it holds be released; the result keeps only
        // the groups and the total size.
        this.finder = null;
        return result;
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        Integer[] progressValues = (Integer[]) values;
        if (callback != null) {
            // values[0] is the found count and values[1] is the total, and both must be present.
            int findProgress = progressValues[0];
            int total = progressValues[1];
            FindCallbackImpl c = (FindCallbackImpl) callback;
            AlvaVelMainView view = (AlvaVelMainView) c.presenter.view;
            if (view != null) {
                view.showRange(findProgress, total);
            }
        }
    }

    @Override
    public final void onPostRun(Object taskResult) {
        // 任务执行完成调用，参数是 runInBackground返回的结果
        FindResult result = (FindResult) taskResult;
        if (callback != null) {
            List<PhotoGroup> groups = result.groups;
            AlvaVelMainPresenter presenter = ((FindCallbackImpl) callback).presenter;
            AlvaVelMainView view = (AlvaVelMainView) presenter.view;
            if (view != null) {
                // Unlike CleanSimilarPhotosTask, this sets the presenter's groups only when a view
                // is attached.
                presenter.photoGroups = groups;
                view.showUsage(result.totalSize, groups);
            }
        }
    }

}
