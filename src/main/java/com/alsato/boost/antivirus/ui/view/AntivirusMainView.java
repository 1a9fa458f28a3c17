package com.alsato.boost.antivirus.ui.view;

import app.antivirus.model.ScanResultHolder;

import com.alsato.boost.antivirus.model.RiskThreatData;
import com.alsato.boost.antivirus.model.ThreatData;

import mvpview.MvpView;

/**
 * The antivirus scan screen as its presenter drives it: the system, virus, malware and file
 * phases with their counts, the overall progress, then the result list and the actions on it.
 */
public interface AntivirusMainView extends MvpView {

    void onScanStart();

    /**
     * Runs the first stretch of the progress bar while the system is checked.
     */
    void startProgressAnimation();

    void onProgressUpdated(int progress);

    void setDetailsText(String text);

    /**
     * Colours the screen by the number of threats found so far.
     */
    void updateScanningColor(int threatCount);

    /**
     * The system phase, the first one, has no start callback of its own. The file phase has no
     * finish callback and ends with onScanFinished.
     */
    void onSystemScanProgress(int threatCount);

    void onSystemScanFinished(int threatCount);

    void onVirusScanStart();

    void onVirusScanProgress(int threatCount);

    void onVirusScanFinished(int threatCount);

    void onMalwareScanStart();

    void onMalwareScanProgress(int threatCount);

    void onMalwareScanFinished(int threatCount);

    void onFileScanStart();

    void onFileScanProgress(int threatCount);

    void onFileProgressUpdated(int threatCount);

    void onScanFinished(ScanResultHolder scanResult);

    /**
     * Threat removal and uninstall act on the result list that onScanFinished delivered.
     */
    void removeThreat(ThreatData threat);

    void uninstallThreat(RiskThreatData threat);
}
