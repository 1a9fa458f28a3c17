/*
 * Applies one posted scan event on the handler thread, with kind choosing how target and payload
 * are read. Kind 0 handles a file result from VirusScanner.FileScanListener. A confirmed threat is
 * appended to the scanner's file threat list and the counts are pushed to the view. The progress
 * bar and detail text follow the file path, and a progress of 100 or more closes the file stage.
 * Every other kind shows a toast counting the third-party apps found by AppScanner.
 */
package app.antivirus;

import android.text.TextUtils;
import android.widget.Toast;

import app.antivirus.scanner.AppScanner;

import com.alsato.boost.antivirus.model.VirusRiskThreatData;
import com.alsato.boost.antivirus.ui.presenter.AntivirusMainPresenter;
import com.alsato.boost.antivirus.ui.view.AntivirusMainView;
import com.alsato.boost.common.avengine.model.ScanResult;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

public final class FileScanResultHandler implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    /**
     * For kind 0 this is the file scan percentage; for other kinds it is the total shown after the
     * slash in the toast.
     */
    public final int progress;

    public FileScanResultHandler(int progress, Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.progress = progress;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                VirusScanner.FileScanListener listener = (VirusScanner.FileScanListener) this.target;
                ScanResult result = (ScanResult) this.payload;
                VirusScanner scanner = listener.scanner;
                // Without a callback the result is dropped entirely, so the threat is not even
                // recorded.
                if (scanner.callback != null) {
                    ArrayList fileThreats = scanner.fileThreats;
                    // A threat needs scanState 2 and a score above 6: score 7 is recorded, score 6
                    // is not.
                    if (result != null && result.scanState == 2 && result.score > 6) {
                        VirusScanner.logger.logDebugText("Found threat of file, score: " + result.score);
                        fileThreats.add(new VirusRiskThreatData(result.filePath, result.virusName, result.summary, R.drawable.ic_vector_file_virus, 8));
                        int fileThreatSize = fileThreats.size();
                        // The callback is cast to AntivirusMainPresenter.ScanCallbackAdapter, so
                        // any other ScanCallback implementation would throw here.
                        AntivirusMainView view = (AntivirusMainView) ((AntivirusMainPresenter.ScanCallbackAdapter) scanner.callback).presenter.getView();
                        if (view != null) {
                            view.onFileScanProgress(fileThreatSize);
                        }
                        // resultHolder shares its list objects with the scanner, so this count is
                        // read after the new threat was added.
                        int totalCount = scanner.resultHolder.getTotalCount();
                        AntivirusMainPresenter presenter = ((AntivirusMainPresenter.ScanCallbackAdapter) scanner.callback).presenter;
                        AntivirusMainView ui = (AntivirusMainView) presenter.getView();
                        if (ui != null) {
                            presenter.updateScannedTotal(totalCount);
                            ui.updateScanningColor(totalCount);
                        }
                    }
                    String filePath = result != null ? result.filePath : null;
                    AntivirusMainPresenter.ScanCallbackAdapter adapter = (AntivirusMainPresenter.ScanCallbackAdapter) scanner.callback;
                    AntivirusMainView ui2 = (AntivirusMainView) adapter.presenter.getView();
                    if (ui2 != null) {
                        // Runs for every result, threat or not. Stage 4 of the calculator maps
                        // this progress, and in non-strict mode that stage always yields 100.
                        ui2.onProgressUpdated(adapter.progressCalculator.calculateProgress(4, this.progress));
                        if (!TextUtils.isEmpty(filePath)) {
                            ui2.setDetailsText(filePath);
                        }
                    }
                    // Each result at 100 or above repeats the final count and sets the stage-4
                    // value for 100.
                    if (this.progress >= 100) {
                        VirusScanner.logger.logDebugText("Found file risk size: " + fileThreats.size());
                        int fileThreatSize2 = fileThreats.size();
                        AntivirusMainPresenter.ScanCallbackAdapter adapter2 = (AntivirusMainPresenter.ScanCallbackAdapter) scanner.callback;
                        AntivirusMainView view2 = (AntivirusMainView) adapter2.presenter.getView();
                        if (view2 != null) {
                            view2.onFileProgressUpdated(fileThreatSize2);
                            view2.onProgressUpdated(adapter2.progressCalculator.calculateProgress(4, 100));
                        }
                    }
                }
                return;
            }
            default: {
                AppScanner appScanner = (AppScanner) this.target;
                List list = (List) this.payload;
                Toast.makeText(appScanner.context, "Found " + list.size() + "/" + this.progress + " apps from 3rd party", Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
}
