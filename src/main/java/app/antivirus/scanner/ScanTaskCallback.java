/*
 * Feeds packages to a parallel task runner by index and sorts each finished package by whether its
 * md5 lookup key is already in the cache map. Hits get a refreshed threat summary and are counted
 * and collected. Misses are queued in the new-record list and pending map and reported as a
 * placeholder result. Every finish reports progress scaled to 0–80. The lists, maps and counter
 * are supplied by the caller and mutated here.
 */
package app.antivirus.scanner;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alsato.boost.common.avengine.model.ScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.antivirus.scan.ScanCallback;
import app.core2.AppHolder;
import app.core2.ParallelTaskRunner;
import app.scan.model.PackageScanInfo;
import crypto.AnswerCipher;

/**
 * check from db, if not exists, then need send to vs to scan
 */
public final class ScanTaskCallback implements ParallelTaskRunner.TaskProvider {
    public final ScanCallback progress;
    public final Map cacheByMd5;
    public final List cachedResults;
    /**
     * Only index 0 is used, as a hit counter the caller can read through its own array reference.
     */
    public final int[] counter;
    public final List newRecords;
    public final List packages;
    public final Map pendingByPackage;
    public final int total;

    public ScanTaskCallback(int total, List packages, HashMap cacheByMd5, ArrayList newRecords, HashMap pendingByPackage, ScanCallback progress, int[] counter, ArrayList cachedResults) {
        this.total = total;
        this.packages = packages;
        this.cacheByMd5 = cacheByMd5;
        this.newRecords = newRecords;
        this.pendingByPackage = pendingByPackage;
        this.progress = progress;
        this.counter = counter;
        this.cachedResults = cachedResults;
    }

    @Override
    public final void onTaskFinished(int taskDone, ParallelTaskRunner.Job job, Object result) {
        PackageScanInfo scanInfo = (PackageScanInfo) result;
        // The cache is keyed by the transformed md5, but pendingByPackage below is keyed by the
        // raw md5.
        String md5 = AnswerCipher.toLookupKey(scanInfo.md5);
        ScanResult cachedRecord = (ScanResult) this.cacheByMd5.get(md5);
        if (cachedRecord == null) {
            this.newRecords.add(scanInfo);
            this.pendingByPackage.put(scanInfo.md5, scanInfo);
            // Placeholder result so the progress callback still receives one result per package.
            cachedRecord = new ScanResult(true, scanInfo.packageName, scanInfo.md5, null, null, 0);
            AppScanner.LOG.logDebugText("==> new record, need scan: " + scanInfo.packageName);
        } else {
            AppScanner.LOG.logDebugText("==> no need scan: " + scanInfo.packageName + " " + scanInfo.md5);
            String summary = ThreatSummaries.getSummary(AppHolder.application, cachedRecord.virusName);
            // An empty lookup keeps whatever summary the cached record already had.
            if (!TextUtils.isEmpty(summary)) {
                cachedRecord.summary = summary;
            }
            this.counter[0]++;
            this.cachedResults.add(cachedRecord);
        }
        // Integer math, so progress never exceeds 80; for example, taskDone 5 of total 20 gives
        // 5*80/20 = 20.
        this.progress.onResult(cachedRecord, (taskDone * 80) / this.total);
    }

    @Override
    public final boolean isAllDone(int index) {
        return index >= this.total;
    }

    @Override
    public final Object nextTask(int index) {
        // total must not exceed packages.size(), or get throws; null tells the runner there is no
        // more work.
        return index < this.total ? new AppScanner.AppInfoTask((PackageInfo) this.packages.get(index)) : null;
    }

    @Override
    public final boolean isCancelled() {
        return this.progress.isCanceled();
    }
}
