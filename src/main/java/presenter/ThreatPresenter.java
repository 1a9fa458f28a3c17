package presenter;

import com.alsato.boost.antivirus.model.RiskThreatData;
import com.alsato.boost.antivirus.model.ThreatData;

/**
 * What the antivirus scan screen asks of its presenter: run the scan, then act on the listed
 * threats.
 */
public interface ThreatPresenter extends ActivityPresenter {

    /**
     * deepScan adds the scan of the files on storage.
     */
    void startScan(boolean deepScan);

    /**
     * The system uninstall screen has returned.
     */
    void onUninstallFinished();

    void onThreatCountChanged(int threatCount);

    /**
     * Drops the threat from this result only.
     */
    void ignoreThreat(ThreatData threat);

    /**
     * Puts the threat's app on the ignore list, so later scans skip it.
     */
    void quarantineThreat(ThreatData threat);

    /**
     * Deletes the infected file.
     */
    void deleteThreat(ThreatData threat);

    /**
     * Turns realtime protection on.
     */
    void handleEnable(RiskThreatData threat);

    /**
     * Empties the clipboard.
     */
    void handleClean(RiskThreatData threat);

    /**
     * Starts the system uninstall; onUninstallFinished follows when that screen returns.
     */
    void handleUninstall(RiskThreatData threat);

    void handleCancel(RiskThreatData threat);
}
