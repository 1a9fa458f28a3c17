package app.antivirus.model;

import com.alsato.boost.antivirus.model.RiskThreatData;
import com.alsato.boost.antivirus.model.SafetyThreatData;

import java.util.List;

/**
 * The rows of one antivirus scan, filled while it runs: system risks (realtime protection off,
 * clipboard content), apps found in the virus and malware phases, infected files, and the safe
 * items.
 */
public final class ScanResultHolder {
    public List<RiskThreatData> virusApps;
    public List<RiskThreatData> riskApps;
    public List<RiskThreatData> malwareApps;
    public List<RiskThreatData> fileThreats;
    /**
     * Safe items are not counted by getTotalCount.
     */
    public List<SafetyThreatData> unknownThreats;

    /**
     * Number of risk rows of all four kinds; a null list counts as empty.
     */
    public final int getTotalCount() {
        // riskApps holds the system risk rows.
        return size(virusApps) + size(riskApps) + size(malwareApps) + size(fileThreats);
    }

    private static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
