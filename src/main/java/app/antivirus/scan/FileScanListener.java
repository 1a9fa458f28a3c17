/*
 * Handles callbacks for a file scan in the same way as the app listener. Each ScanResult, however,
 * is built directly from the record's title, virus name, file path and score, with no test-sample
 * case and no fallback summary. Progress spans the full 0 to 100 range using the engine's own
 * total. onFinished fills the shared list and releases the latch, and error or cancel release it
 * too.
 */
package app.antivirus.scan;

import android.content.Context;

import com.alsato.boost.common.avengine.model.ScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.core2.ThLogger;
import scanlistener.RemoteConfigBase;
import app.antivirus.scanner.ThreatSummaries;

public final class FileScanListener extends RemoteConfigBase {
    public final CountDownLatch latch;

    public final AntivirusScanner scanner;
    public final ScanCallback callback;
    public final List results;

    public FileScanListener(AntivirusScanner scanner,
            ScanCallback callback, CountDownLatch latch, ArrayList results) {
        super();
        this.scanner = scanner;
        this.callback = callback;
        this.latch = latch;
        this.results = results;
    }

    @Override
    public final void onStarted() {
        AntivirusScanner.log.logDebugText("==> [scanFiles] onScanStarted");
    }

    @Override
    public final void onCanceled() {
        ThLogger logger = AntivirusScanner.log;
        logger.logDebugText("==> [scanFiles] onScanCanceled");
        latch.countDown();
    }

    @Override
    public final void onError(int code, String msg) {
        AntivirusScanner.log.logError("==> [scanFiles] onScanError, errCode: " + code + ", errMessage: " + msg, null);
        String codeStr = Integer.toString(code);
        // The numeric code reaches the callback as its decimal string.
        callback.onError(codeStr);
        latch.countDown();
    }

    @Override
    public final void onFinished(List<com.trustlook.sdk.data.b> virusInfoList) {
        ThLogger logger = AntivirusScanner.log;
        logger.logDebugText("==> [scanFiles] onScanFinished, virus found: " + virusInfoList.size());
        ArrayList resultList = new ArrayList();
        for (com.trustlook.sdk.data.b info : virusInfoList) {
            logger.logDebugText("virusName: " + info.j);
            logger.logDebugText("path: " + info.d);
            String path = info.d;
            String title = info.c;
            int score = info.g;

            ScanResult result = new ScanResult(false, null, title, info.j, path, score);
            // Set straight from the lookup, so it may be empty when no summary is known for the
            // virus name.
            result.summary = ThreatSummaries.getSummary((Context) scanner.context, info.j);
            resultList.add(result);
        }

        // Filled before countDown so scanFiles sees every result after await returns.
        results.addAll(resultList);
        latch.countDown();
    }

    @Override
    public final void onProgress(int current, int total, com.trustlook.sdk.data.b fileInfo) {
        AntivirusScanner.log.logDebugText(
                "==> [scanFiles] onScanProgress, " + current + "/" + total + ", path: " + fileInfo.d);
        String path = fileInfo.d;
        String title = fileInfo.c;
        int score = fileInfo.g;

        ScanResult result = new ScanResult(false, null, title, fileInfo.j, path, score);
        result.summary = ThreatSummaries.getSummary((Context) scanner.context, fileInfo.j);
        // For example, current 3 of total 12 gives 3*100/12 = 25.
        int progress = current * 100 / total;
        callback.onResult(result, progress);
    }
}
