/*
 * Runnable that performs one of three jobs, chosen by taskType, on the thread that runs it. Type 0
 * runs an antivirus pass for an AntivirusMainPresenter: system checks, installed apps, then
 * optionally storage files. Type 1 runs or reuses a junk scan for a ScanJunkPresenter. Any other
 * type lays out a JunkItem's divider. Target is cast to the type its case expects, and fullScan is
 * reused as that case's flag. Cases 0 and 1 block on sleeps, pools and latches and hand results to
 * the UI through Handler posts. The default case changes views directly, which Android allows only
 * on the thread that owns them.
 */
package app.task3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alsato.boost.antivirus.model.RiskThreatData;
import com.alsato.boost.antivirus.model.SafetyThreatData;
import com.alsato.boost.antivirus.ui.presenter.AntivirusMainPresenter;
import com.alsato.boost.mireria.ui.presenter.ScanJunkPresenter;
import com.google.firebase.perf.metrics.Trace;

import alsato.antivirus.boost.applock.R;

import app.util2.DeviceUtils;
import app.util2.StorageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.antivirus.ScanUiUpdater;
import app.antivirus.VirusScanner;
import app.antivirus.IgnoredAppStore;
import app.antivirus.scan.ScanCallback;
import app.core.CommonHelpers;
import util.AppUtils;
import app.clipboard.ClipboardMonitor;
import app.junk.JunkGroupCleaner;
import app.junk.PatternJunkScanner;
import app.junk.CategoryScanner;
import app.junk.JunkScanner;
import app.resource.EntryGroup;
import app.resource.LoadStats;
import scan.model.ScanItem;
import app.antivirus.model.IgnoredApp;
import app.antivirus.model.ScanResultHolder;
import com.google.firebase.perf.FirebasePerformance;
import storage.StorageInfo;
import listitem.JunkItem;
import contract.ScanJunkView;
import util.CollectionUtils;
import analytics.Analytics;

public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run: 0 for the antivirus scan, 1 for the junk scan, and any other
     * value for divider layout.
     */
    public final int taskType;
    /**
     * Must be an AntivirusMainPresenter for type 0, a ScanJunkPresenter for type 1, and a JunkItem
     * otherwise, or run throws ClassCastException.
     */
    public final Object target;
    /**
     * Meaning depends on the case: whether to also scan storage files (0), whether to discard
     * cached junk results (1), or whether the divider is shown (other).
     */
    public final boolean fullScan;

    public TaskRunnable(int taskType, Object target, boolean fullScan) {
        this.taskType = taskType;
        this.target = target;
        this.fullScan = fullScan;
    }

    @Override
    public final void run() {
        switch (taskType) {
            // Antivirus scan. Its Handler posts run in order on the handler's looper, so the UI
            // sees system results, then app results, then the optional file stage, and finally
            // onScanFinished.
            case 0: {
                AntivirusMainPresenter antivirusMainPresenter = (AntivirusMainPresenter) target;
                VirusScanner virusScanner = antivirusMainPresenter.virusScanner;

                Context appContext = virusScanner.context;
                IgnoredAppStore ignoredAppStore = IgnoredAppStore.getInstance(appContext);
                // Ignored packages go into scannedPackages, so the filtering loop below removes
                // them and they are never passed to the package scanner.
                for (IgnoredApp ignoredApp : ignoredAppStore.getIgnoredApps()) {
                    VirusScanner.logger.logDebugText("IgnoreApp: " + ignoredApp.packageName);
                    virusScanner.scannedPackages.add(ignoredApp.packageName);
                }

                Handler handler = virusScanner.handler;
                handler.post(new ScanUiUpdater(virusScanner, 0));
                // Blocks this worker thread for 2000 ms, which delays every later check and
                // callback of this case by that amount.
                AppUtils.sleepQuietly(2000L);

                SharedPreferences spAntiVirus = appContext.getSharedPreferences("antivirus", Context.MODE_PRIVATE);
                // A null preferences object or a missing key counts as enabled, so the risk entry
                // is added only when the flag was stored as false.
                boolean realtimeEnabled = spAntiVirus == null || spAntiVirus.getBoolean("is_realtime_monitor_enabled", true);
                if (!realtimeEnabled) {
                    RiskThreatData realTimeScanRiskThreat = new RiskThreatData(appContext.getString(R.string.text_realtime_protection), appContext.getString(R.string.text_realtime_protection_details), R.drawable.ic_vector_realtime_protection_risk, 0);
                    virusScanner.virusApps.add(realTimeScanRiskThreat);
                }
                // A clipboard risk entry is added only when monitoring is on and the clipboard
                // holds non-empty text. The matching clean entry further down covers the opposite
                // case, but the two checks read the clipboard separately.
                ClipboardMonitor clipboardMonitor = ClipboardMonitor.getInstance(appContext);
                if (clipboardMonitor.isMonitorEnabled()) {
                    String clipboardTextString = ClipboardMonitor.getInstance(appContext).getPrimaryClipText();
                    if (!TextUtils.isEmpty(clipboardTextString)) {
                        RiskThreatData clipboardRiskThreat = new RiskThreatData(appContext.getString(R.string.desc_clipboard_privacy), appContext.getString(R.string.text_clipboard_privacy), R.drawable.ic_vector_clipboard_risk, 1);
                        virusScanner.virusApps.add(clipboardRiskThreat);
                        handler.post(new ScanUiUpdater(virusScanner, 1));
                    }
                }

                // Posted before the app scan begins, because the realtime and clipboard checks
                // above are the whole system stage.
                handler.post(antivirusMainPresenter::onSystemScanFinished);
                // Fetches every installed package with its signature data. The loop below then
                // filters this list in place.
                List<PackageInfo> packageInfos = appContext.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
                for (int i2 = 0; i2 < packageInfos.size(); i2++) {
                    PackageInfo pkg = packageInfos.get(i2);
                    // Drops system apps and this app itself; the next branch drops packages
                    // already in scannedPackages. After a removal, decrementing i2 makes the loop
                    // revisit the same index, which now holds the next package. For example,
                    // removing the package at index 3 sets i2 to 2, and the increment returns it
                    // to 3.
                    if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || appContext.getPackageName().equalsIgnoreCase(pkg.applicationInfo.packageName)) {
                        packageInfos.remove(pkg);
                        i2--;
                    } else if (virusScanner.scannedPackages.contains(pkg.packageName)) {
                        packageInfos.remove(pkg);
                        i2--;
                    }
                }

                ScanCallback appScanCallback = virusScanner.virusListener;
                // The counts read right after this call assume scanPackages has delivered its
                // findings to resultHolder by the time it returns.
                virusScanner.avEngine.scanner.scanPackages(packageInfos, appScanCallback);

                ScanResultHolder scanResultHolder = virusScanner.resultHolder;
                // Sums both app result lists for analytics; for example, 2 virus apps plus 1 risk
                // app logs count 3 with content_type app.
                int totalAppThreats = ((List<?>) scanResultHolder.virusApps).size() + ((List<?>) scanResultHolder.riskApps).size();
                if (totalAppThreats > 0) {
                    Analytics analytics = Analytics.getInstance();
                    HashMap<String, Object> params = CommonHelpers.singletonMap("content_type", "app");
                    params.put("count", totalAppThreats);
                    analytics.logEvent("OTH_VirusDetected", params);
                }

                // With no app findings, a "no viruses" entry is added. Its detail text is
                // formatted with the size of an unfiltered getInstalledPackages(0) call, so it
                // counts system apps, this app and ignored apps too.
                if (((List<?>) scanResultHolder.virusApps).size() + ((List<?>) scanResultHolder.riskApps).size() <= 0) {
                    SafetyThreatData noVirusesSafetyThreat = new SafetyThreatData(appContext.getString(R.string.text_no_viruses_detected), appContext.getString(R.string.text_no_viruses_detected_details, appContext.getPackageManager().getInstalledPackages(0).size()), R.drawable.ic_vector_no_viruses_detected, 4);
                    virusScanner.unknownThreats.add(noVirusesSafetyThreat);
                }

                if (ClipboardMonitor.getInstance(appContext).isMonitorEnabled()) {
                    String clipboardTextString = ClipboardMonitor.getInstance(appContext).getPrimaryClipText();
                    if (TextUtils.isEmpty(clipboardTextString)) {
                        SafetyThreatData clipboardSafetyThreat = new SafetyThreatData(appContext.getString(R.string.text_clipboard_clean), appContext.getString(R.string.text_clipboard_clean_details), R.drawable.ic_vector_clipboard_clean, 5);
                        virusScanner.unknownThreats.add(clipboardSafetyThreat);
                    }
                }

                SharedPreferences sp = appContext.getSharedPreferences("antivirus", Context.MODE_PRIVATE);
                // Uses the same default as the earlier check: a missing key reads as enabled, so
                // this safe entry complements the realtime risk entry added at the start.
                boolean realtimeMonitorEnabled = sp == null || sp.getBoolean("is_realtime_monitor_enabled", true);
                if (realtimeMonitorEnabled) {
                    SafetyThreatData realTimeScanSafeThreat = new SafetyThreatData(appContext.getString(R.string.text_realtime_scan_enabled), appContext.getString(R.string.text_realtime_scan_enabled_details), R.drawable.ic_vector_realtime_protection_safe, 7);
                    virusScanner.unknownThreats.add(realTimeScanSafeThreat);
                }
                // File stage, run only when fullScan is true; it is bracketed by onFileScanStart
                // and onFileScanFinished posts.
                if (fullScan) {
                    handler.post(antivirusMainPresenter::onFileScanStart);
                    ArrayList<String> mScanPaths = new ArrayList<>();
                    // Primary external storage is always scanned. A second path is added only when
                    // StorageUtils reports more than one volume, and then only the first volume
                    // whose type is 3.
                    mScanPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
                    String sdcardPath = null;
                    ArrayList<StorageInfo> storageList = StorageUtils.getStorageList();
                    if (storageList.size() > 1) {
                        for (StorageInfo storageInfo : storageList) {
                            if (storageInfo.type == 3) {
                                sdcardPath = storageInfo.path;
                                break;
                            }
                        }
                    }
                    if (sdcardPath != null) {
                        mScanPaths.add(sdcardPath);
                    }

                    ScanCallback fileScanCallback = virusScanner.fileListener;
                    // Runs synchronously like the app scan, so fileThreats is read as complete
                    // right after it returns.
                    virusScanner.avEngine.scanner.thirdPartyScanner.scanFiles(mScanPaths, fileScanCallback);

                    int totalPhoneThreats = ((List<?>) scanResultHolder.fileThreats).size();
                    if (totalPhoneThreats > 0) {
                        Analytics analytics = Analytics.getInstance();
                        HashMap<String, Object> params = CommonHelpers.singletonMap("content_type", "file");
                        params.put("count", totalPhoneThreats);
                        analytics.logEvent("OTH_VirusDetected", params);
                    }

                    handler.post(antivirusMainPresenter::onFileScanFinished);
                }
                // Always posted last, after the file stage when it ran, so onScanFinished follows
                // every other update from this case.
                handler.post(antivirusMainPresenter::onScanFinished);
                return;
            }
            // Junk scan. Either the cached categories are reused, or a pattern phase and then a
            // category phase fill them. The results are then turned into display groups and posted
            // to the presenter.
            case 1: {
                ScanJunkPresenter presenter = (ScanJunkPresenter) target;
                boolean forceScanAgain = fullScan;

                ScanJunkView junkListView = presenter.view;

                final JunkScanner junkScanner = presenter.junkScanner;
                // With no view or scanner, the task returns before presenter.scanning is cleared
                // and without posting onScanComplete.
                if (junkListView == null || junkScanner == null) {
                    return;
                }

                SparseArray<LoadStats> junkGroupSparseArray;
                if (forceScanAgain) {
                    // Clearing the cache flag forces the full scan path below.
                    junkScanner.setCached(false);
                }
                if (junkScanner.cached) {
                    junkGroupSparseArray = junkScanner.categories;
                } else {
                    int groupSize = junkScanner.categories.size();
                    // Sets current to 1 on every category before either scan phase runs.
                    for (int i = 0; i < groupSize; i++) {
                        LoadStats junkGroup = junkScanner.categories.valueAt(i);
                        junkGroup.current = 1;
                    }

                    PatternJunkScanner patternJunkScanner = junkScanner.patternScanner;
                    patternJunkScanner.getClass();
                    // Firebase Performance trace timing the pattern phase; it is stopped after the
                    // pool finishes, times out, or is interrupted.
                    Trace trace = FirebasePerformance.startTrace("FindJunkWithPattern");

                    PatternJunkScanner.PatternGroups junkPatternGroups = patternJunkScanner.groups;
                    if (junkPatternGroups != null) {
                        // Pool size is twice the core count plus one, with a minimum of 5. One
                        // core gives 3, raised to 5; four cores give 9; eight give 17.
                        int threadSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
                        threadSize = Math.max(threadSize, 5);
                        ExecutorService junkGroupCleanerThreadPool = Executors.newFixedThreadPool(threadSize);

                        List junkGroups = new ArrayList<>();
                        junkGroups.addAll(junkPatternGroups.caches);
                        // Obsolete APK groups are scanned only below Android 11 (API level R).
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            junkGroups.addAll(junkPatternGroups.obsoleteApks);
                        }
                        junkGroups.addAll(junkPatternGroups.adJunk);
                        junkGroups.addAll(junkPatternGroups.residual);

                        // Ceiling division into batches of 10 groups. For example, 25 groups give
                        // 2 full batches plus 1, covering [0,10), [10,20) and [20,25). With 0
                        // groups no task is submitted and the pool shuts down at once.
                        long queueSize = junkGroups.size() / 10;
                        if (junkGroups.size() % 10 != 0) {
                            queueSize++;
                        }
                        for (int i = 0; i < queueSize; i++) {
                            int fromIndex = i * 10;
                            int toIndex = Math.min(fromIndex + 10, junkGroups.size());
                            // Each task gets a subList view of junkGroups, not a copy. The list is
                            // not changed after this loop, which keeps those views valid while
                            // workers read them.
                            JunkGroupCleaner cleanTask = new JunkGroupCleaner(patternJunkScanner.context, junkGroups.subList(fromIndex, toIndex), patternJunkScanner.categories, patternJunkScanner);
                            junkGroupCleanerThreadPool.execute(cleanTask);
                        }
                        // shutdown accepts no new tasks. awaitTermination then waits up to 30
                        // minutes for the queued batches. On timeout or interruption, the code
                        // goes on with whatever the workers have written so far.
                        junkGroupCleanerThreadPool.shutdown();
                        try {
                            junkGroupCleanerThreadPool.awaitTermination(30, TimeUnit.MINUTES);
                        } catch (InterruptedException e) {
                            PatternJunkScanner.LOG.logError(null, e);
                        }
                    }
                    trace.stop();
                    // cached is read again after the pattern phase; if it is now set, the category
                    // phase is skipped.
                    if (junkScanner.cached) {
                        junkGroupSparseArray = junkScanner.categories;
                    } else {
                        CategoryScanner categoryScanner = junkScanner.categoryScanner;
                        categoryScanner.getClass();
                        Trace categoryTrace = FirebasePerformance.startTrace("FindJunkWithoutPattern");

                        SparseArray<LoadStats> mCategories = categoryScanner.categories;
                        final int size = mCategories.size();
                        // The latch is sized to the category count. await returns once it reaches
                        // zero or after 30 minutes, and with no categories it returns immediately.
                        categoryScanner.latch = new CountDownLatch(size);
                        for (int i2 = 0; i2 < size; i2++) {
                            LoadStats item = mCategories.valueAt(i2);
                            // Starts one unpooled thread per category, each wrapping that
                            // category's LoadStats in a CategoryWorker.
                            CategoryScanner.CategoryWorker worker = categoryScanner.new CategoryWorker(item);
                            new Thread(worker).start();
                        }
                        try {
                            categoryScanner.latch.await(30, TimeUnit.MINUTES);
                        } catch (InterruptedException e2) {
                            CategoryScanner.LOG.logError(null, e2);
                        }
                        categoryTrace.stop();
                        junkGroupSparseArray = junkScanner.categories;
                    }
                }
                // scanning is cleared on this worker thread before the results are posted, so it
                // reads false before onScanComplete runs.
                presenter.scanning = false;
                List<EntryGroup> junkCategories = new ArrayList<>();
                Set<ScanItem> checkedItems = new HashSet<>();
                // Builds one EntryGroup per category, taking the category code from limit. Codes
                // 0, 1, 2, 4 and 5 have titles; any other code, including 3, gets the unknown
                // title and an error log.
                for (int i = 0, size = junkGroupSparseArray.size(); i < size; i++) {
                    LoadStats junkGroup = junkGroupSparseArray.valueAt(i);
                    int category = junkGroup.limit;
                    Context qualifyContext = junkListView.getContext();
                    String name;
                    switch (category) {
                        case 0:
                            name = qualifyContext.getString(R.string.item_title_cache_junk);
                            break;
                        case 1:
                            name = qualifyContext.getString(R.string.item_title_ad_junk);
                            break;
                        case 2:
                            name = qualifyContext.getString(R.string.item_title_obsolete_apk);
                            break;
                        case 4:
                            name = qualifyContext.getString(R.string.item_title_residual_files);
                            break;
                        case 5:
                            name = qualifyContext.getString(R.string.item_title_clean_more);
                            break;
                        default:
                            name = qualifyContext.getString(R.string.unknown);
                            ScanJunkPresenter.LOG.logError("Unknown JunkCategoryItem category: " + category, null);
                            break;
                    }
                    EntryGroup junkCategory = new EntryGroup(name, category, junkGroup.entries);
                    // The group's lastUpdate is the current value of the category's hits counter
                    // at the time the list is built.
                    junkCategory.lastUpdate = junkGroup.hits.get();
                    junkCategories.add(junkCategory);

                    // Collects every checked item across all categories. The HashSet holds each
                    // item once, as judged by ScanItem's equals and hashCode.
                    if (!CollectionUtils.isEmpty(junkGroup.entries)) {
                        for (ScanItem junkFile : (ArrayList<ScanItem>) junkGroup.entries) {
                            if (junkFile.checked) {
                                checkedItems.add(junkFile);
                            }
                        }
                    }
                }
                // The lambda captures both local collections, and nothing on this thread touches
                // them afterwards, so onScanComplete on the presenter's handler thread is their
                // only user.
                presenter.handler.post(() -> presenter.onScanComplete(junkCategories, checkedItems));
                return;
            }

            // Divider layout for a JunkItem, where fullScan means the divider should be visible.
            default: {
                JunkItem junkItem = (JunkItem) target;
                boolean dividerVisible = fullScan;
                if (dividerVisible) {
                    int margin = JunkItem.DIVIDER_MARGIN;
                    Resources res = junkItem.getResources();
                    // The divider is created once, lazily, as a full-width view with the themed
                    // height, and appended after the item's existing children. Later runs reuse
                    // it.
                    if (junkItem.divider == null) {
                        final View dividerInit = new View(junkItem.getContext());
                        junkItem.divider = dividerInit;
                        int color = ContextCompat.getColor(junkItem.getContext(), R.color.th_list_divider);
                        dividerInit.setBackgroundColor(color);

                        int dividerHeight = res.getDimensionPixelSize(R.dimen.th_list_item_divider_height);
                        LinearLayout.LayoutParams dividerLpNew = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
                        junkItem.divider.setLayoutParams(dividerLpNew);

                        junkItem.addView(junkItem.divider);
                    }

                    // The cast relies on the LinearLayout.LayoutParams assigned when the divider
                    // was created.
                    LinearLayout.LayoutParams dividerLp = (LinearLayout.LayoutParams) junkItem.divider.getLayoutParams();
                    // The divider is indented past the icon only when the icon is visible and the
                    // resource flag allows it. The start side gets the horizontal margin plus the
                    // after-icon margin plus the icon width, for example 16 + 8 + 40 = 64 px, and
                    // the end side gets 16. iconView.getWidth() is 0 until the icon has been laid
                    // out.
                    if (junkItem.iconView != null && junkItem.iconView.getVisibility() == View.VISIBLE && res.getBoolean(R.bool.th_list_item_divider_after_icon)) {
                        // In right-to-left layouts the start side is the right edge, so the large
                        // margin moves to the right argument of setMargins.
                        if (DeviceUtils.isRtl(junkItem.getContext())) {
                            int marginRight = res.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal);
                            int marginLeft = res.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal) + res.getDimensionPixelSize(R.dimen.th_list_item_divider_margin_after_icon) + junkItem.iconView.getWidth();
                            dividerLp.setMargins(marginRight, 0, marginLeft, 0);
                        } else {
                            int marginLeft = res.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal) + res.getDimensionPixelSize(R.dimen.th_list_item_divider_margin_after_icon) + junkItem.iconView.getWidth();
                            int marginRight = res.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal);
                            dividerLp.setMargins(marginLeft, 0, marginRight, 0);
                        }
                    } else {
                        // Without a visible icon, or with the resource flag false, both sides get
                        // the same horizontal margin.
                        int defMargin = res.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal);
                        dividerLp.setMargins(defMargin, 0, defMargin, 0);
                    }

                    junkItem.divider.setLayoutParams(dividerLp);
                    junkItem.divider.setVisibility(View.VISIBLE);
                } else {
                    // GONE removes the divider from layout so it takes no space. If it was never
                    // created there is nothing to hide.
                    View dividerGone = junkItem.divider;
                    if (dividerGone != null) {
                        dividerGone.setVisibility(View.GONE);
                    }
                }

                // Requests a new measure and layout pass plus a redraw, so the changed margins and
                // visibility take effect.
                junkItem.requestLayout();
                junkItem.invalidate();
                return;
            }
        }
    }
}
