/*
 * Applies one posted scan event on the handler thread, with kind choosing how target and payload
 * are read. Kind 0 handles an app result from VirusScanner.VirusScanListener. It builds a "label:
 * package" detail string and files a confirmed threat as a risk app during the first half of
 * progress, or as malware afterwards. It then refreshes the counts, total and colour, and maps
 * progress through stage 2 of the calculator. Progress of exactly 50 ends the virus phase and
 * opens the malware phase, while 100 or more ends the malware phase. Other kinds toast the count
 * of apps found in the database.
 */
package app.antivirus;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.antivirus.scanner.AppScanner;
import app.util2.DeviceUtils;

import com.alsato.boost.antivirus.model.AppVirusRiskThreatData;
import com.alsato.boost.antivirus.ui.presenter.AntivirusMainPresenter;
import com.alsato.boost.antivirus.ui.view.AntivirusMainView;
import com.alsato.boost.common.avengine.model.ScanResult;

import java.util.ArrayList;
import java.util.List;

public final class VirusScanResultHandler implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    /**
     * For kind 0 this is the app scan percentage, which also splits threats between the two lists;
     * for other kinds it is the total shown in the toast.
     */
    public final int progress;

    public VirusScanResultHandler(int progress, Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.progress = progress;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                VirusScanner.VirusScanListener listener = (VirusScanner.VirusScanListener) this.target;
                ScanResult result = (ScanResult) this.payload;
                VirusScanner scanner = listener.scanner;
                // Without a callback the result is dropped and neither list changes.
                if (scanner.callback != null) {
                    ArrayList malwareApps = scanner.malwareApps;
                    ArrayList riskApps = scanner.riskApps;
                    String pkgName;
                    if (result != null) {
                        Context context = scanner.context;
                        String packageName = result.packageName;
                        // Example: the label Foo for com.example.foo gives "Foo: com.example.foo";
                        // an empty label leaves just the package name.
                        String appName = DeviceUtils.getAppLabel(context, packageName);
                        if (!TextUtils.isEmpty(appName)) {
                            pkgName = appName.concat(": ").concat(packageName);
                        } else {
                            pkgName = packageName;
                        }
                        if (result.scanState == 2) {
                            int score = result.score;
                            // Only scanState 2 with a score above 6 counts: score 7 is a threat, 6
                            // is not.
                            if (score > 6) {
                                VirusScanner.logger.logDebugText("find threat virus or malware, score: " + score);
                                AppVirusRiskThreatData threatData = new AppVirusRiskThreatData(packageName, result.virusName, result.summary);
                                // The boundary value belongs to the first half: progress 50 adds
                                // to riskApps, 51 adds to malwareApps. Both lists hold the same
                                // AppVirusRiskThreatData type.
                                if (this.progress <= 50) {
                                    riskApps.add(threatData);
                                    int riskAppsSize = riskApps.size();
                                    AntivirusMainView view = (AntivirusMainView) ((AntivirusMainPresenter.ScanCallbackAdapter) scanner.callback).presenter.getView();
                                    if (view != null) {
                                        view.onVirusScanProgress(riskAppsSize);
                                    }
                                } else {
                                    malwareApps.add(threatData);
                                    int malwareAppsSize = malwareApps.size();
                                    AntivirusMainView view2 = (AntivirusMainView) ((AntivirusMainPresenter.ScanCallbackAdapter) scanner.callback).presenter.getView();
                                    if (view2 != null) {
                                        view2.onMalwareScanProgress(malwareAppsSize);
                                    }
                                }
                                // resultHolder shares its list objects with the scanner, so this
                                // total already includes the threat just added.
                                int totalCount = scanner.resultHolder.getTotalCount();
                                AntivirusMainPresenter presenter = ((AntivirusMainPresenter.ScanCallbackAdapter) scanner.callback).presenter;
                                AntivirusMainView view3 = (AntivirusMainView) presenter.getView();
                                if (view3 != null) {
                                    presenter.updateScannedTotal(totalCount);
                                    view3.updateScanningColor(totalCount);
                                }
                            }
                        }
                    } else {
                        // A null result still advances the progress bar below, but leaves the
                        // detail text unchanged.
                        pkgName = null;
                    }
                    AntivirusMainPresenter.ScanCallbackAdapter adapter = (AntivirusMainPresenter.ScanCallbackAdapter) scanner.callback;
                    AntivirusMainView ui = (AntivirusMainView) adapter.presenter.getView();
                    if (ui != null) {
                        // Progress goes through stage 2 of the calculator on every result, threat
                        // or not.
                        ui.onProgressUpdated(adapter.progressCalculator.calculateProgress(2, this.progress));
                        if (!TextUtils.isEmpty(pkgName)) {
                            ui.setDetailsText(pkgName);
                        }
                    }
                    // Only a result reporting exactly 50 switches phases. A sequence that jumps
                    // from 49 to 51 never calls onVirusScanFinished or onMalwareScanStart.
                    if (this.progress == 50) {
                        VirusScanner.logger.logDebugText("found virus size: " + riskApps.size());
                        int riskAppsSize2 = riskApps.size();
                        AntivirusMainView view4 = (AntivirusMainView) ((AntivirusMainPresenter.ScanCallbackAdapter) scanner.callback).presenter.getView();
                        if (view4 != null) {
                            view4.onVirusScanFinished(riskAppsSize2);
                        }
                        AntivirusMainView view5 = (AntivirusMainView) ((AntivirusMainPresenter.ScanCallbackAdapter) scanner.callback).presenter.getView();
                        if (view5 != null) {
                            view5.onMalwareScanStart();
                        }
                    } else if (this.progress >= 100) {
                        VirusScanner.logger.logDebugText("found malware size: " + malwareApps.size());
                        int malwareAppsSize2 = malwareApps.size();
                        AntivirusMainPresenter.ScanCallbackAdapter adapter2 = (AntivirusMainPresenter.ScanCallbackAdapter) scanner.callback;
                        AntivirusMainView view6 = (AntivirusMainView) adapter2.presenter.getView();
                        if (view6 != null) {
                            view6.onMalwareScanFinished(malwareAppsSize2);
                            view6.onProgressUpdated(adapter2.progressCalculator.calculateProgress(2, 100));
                        }
                    }
                }
                return;
            }
            // The list payload's size is shown over progress, which on this path is a total count.
            default: {
                AppScanner appScanner = (AppScanner) this.target;
                List list = (List) this.payload;
                String message = "Find " + list.size() + "/" + this.progress + " apps from db";
                Toast.makeText(appScanner.context, message, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
}
