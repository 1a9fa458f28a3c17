/*
 * Receives the engine's callbacks for an app scan and turns each reported record into a ScanResult
 * with a score, package name, title, virus name and summary. Progress callbacks forward one result
 * at a time to the ScanCallback. onFinished collects all records into the list shared with
 * scanApps and then releases its latch. Errors forward the code as text and release the latch;
 * cancel only releases it, leaving the list empty.
 */
package app.antivirus.scan;

import android.content.Context;
import android.text.TextUtils;

import analytics.Analytics;

import com.alsato.boost.common.avengine.model.ScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import scanlistener.RemoteConfigBase;
import app.antivirus.scanner.ThreatSummaries;

public final class AppScanListener extends RemoteConfigBase {
    public final CountDownLatch latch;
    /**
     * Number of packages submitted, used as the divisor when mapping the engine's index onto
     * progress.
     */
    public final int totalCount;

    public final AntivirusScanner scanner;
    public final ScanCallback callback;
    public final List results;

    public AppScanListener(AntivirusScanner scanner,
            ScanCallback callback, int totalCount, CountDownLatch latch, ArrayList results) {
        super();
        this.scanner = scanner;
        this.callback = callback;
        this.totalCount = totalCount;
        this.latch = latch;
        this.results = results;
    }

    @Override
    public final void onFinished(List<com.trustlook.sdk.data.b> virusList) {
        AntivirusScanner.log.logDebugText("==> [scanApps] onScanFinished");
        ArrayList resultList = new ArrayList();
        for (com.trustlook.sdk.data.b info : virusList) {
            ScanResult result;
            String packageName = info.e;
            // The test sample package gets a fixed score and virus name
            if ("test.virus.sample".equals(packageName)) {
                result = ScanResult.create(9, packageName, info.c, "Android.Malware.Sample");
            } else {
                result = ScanResult.create(info.g, packageName, info.c, info.j);
            }

            // The summary comes from the local lookup by virus name. When that is empty, the
            // second entry of the record's hint array is used if the array has at least two
            // entries; otherwise the summary stays unset.
            String summary = ThreatSummaries.getSummary((Context) scanner.context, result.virusName);
            if (!TextUtils.isEmpty(summary)) {
                result.summary = summary;
            } else {
                String[] hints = info.h;
                if (hints != null && hints.length >= 2) {
                    result.summary = hints[1];
                }
            }
            resultList.add(result);
        }

        // Results are added before countDown, so once await returns in scanApps the caller sees
        // the full list. The analytics event is sent afterwards and reports how many records the
        // engine listed.
        results.addAll(resultList);
        latch.countDown();
        Analytics analytics = Analytics.getInstance();
        HashMap map = new HashMap();
        map.put("count", virusList.size());
        analytics.sendEvent("OTH_TrustLookScan", map);
    }

    @Override
    public final void onError(int type, String msg) {
        String typeStr = Integer.toString(type);
        AntivirusScanner.log.logError("==> [scanApps] onScanError, code: " + typeStr + ", msg: " + msg, null);
        callback.onError(typeStr);
        latch.countDown();
    }

    @Override
    public final void onCanceled() {
        latch.countDown();
    }

    @Override
    public final void onProgress(int index, int size, com.trustlook.sdk.data.b appBean) {
        AntivirusScanner.log.logDebugText("==> [scanApps] onScanProgress, " + index + "/" + size + ", pkg: " + appBean.e + ", score: " + appBean.g);
        ScanResult result;
        String pkg = appBean.e;
        if ("test.virus.sample".equals(pkg)) {
            result = ScanResult.create(9, pkg, appBean.c, "Android.Malware.Sample");
        } else {
            result = ScanResult.create(appBean.g, pkg, appBean.c, appBean.j);
        }

        // Unlike onFinished, the lookup uses the engine's own virus name, so the test sample is
        // looked up under its reported name rather than the fixed one.
        String summary = ThreatSummaries.getSummary((Context) scanner.context, appBean.j);
        if (!TextUtils.isEmpty(summary)) {
            result.summary = summary;
        } else {
            String[] hints = appBean.h;
            if (hints != null && hints.length >= 2) {
                result.summary = hints[1];
            }
        }

        // App scanning covers the last 10 percent of the overall progress
        int progress = (index * 10 / totalCount) + 90;
        callback.onResult(result, progress);
    }

    @Override
    public final void onStarted() {
        AntivirusScanner.log.logDebugText("==> onScanStarted");
    }
}
