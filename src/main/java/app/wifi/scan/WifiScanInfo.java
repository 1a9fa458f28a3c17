/*
 * Holds one scanned Wi-Fi network: its SSID, a whitelist flag, a risk flag with risk text, and the
 * last scan time. equals and hashCode use every field except lastScanTime, so two scans of the
 * same network that differ only in time compare equal. The nested DiffUtil callback uses ssid for
 * item identity and equals for content, so a rescan that changes only the time does not count as a
 * content change.
 */
package app.wifi.scan;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

public final class WifiScanInfo implements Cloneable {
    public boolean isInWhiteList;
    public boolean isRisk;
    public long lastScanTime;
    public String riskInfo;
    public String ssid;

    public static final class WifiScanDiffCallback extends DiffUtil.ItemCallback {
        @Override
        public final boolean areContentsTheSame(@NonNull Object obj, @NonNull Object oldItem2) {
            WifiScanInfo newItem = (WifiScanInfo) obj;
            WifiScanInfo oldItem = (WifiScanInfo) oldItem2;
            return Objects.equals(newItem, oldItem);
        }

        @Override
        public final boolean areItemsTheSame(@NonNull Object obj, @NonNull Object oldItem2) {
            WifiScanInfo newItem = (WifiScanInfo) obj;
            WifiScanInfo oldItem = (WifiScanInfo) oldItem2;
            // Items are matched only by SSID, so two entries with the same SSID count as the same
            // row. Two null SSIDs also match, because Objects.equals treats them as equal.
            return Objects.equals(newItem.ssid, oldItem.ssid);
        }
    }

    /**
     * Leaves ssid and riskInfo null; equals and hashCode accept nulls through Objects.
     */
    public WifiScanInfo() {
    }

    public WifiScanInfo(boolean isInWhiteList, String ssid, long lastScanTime, boolean isRisk, String riskInfo) {
        this.isInWhiteList = isInWhiteList;
        // Every double quote is removed, not only surrounding ones; for example, "\"Home\""
        // becomes Home. A null ssid throws NullPointerException.
        this.ssid = ssid.replace("\"", "");
        this.lastScanTime = lastScanTime;
        this.isRisk = isRisk;
        this.riskInfo = riskInfo;
    }

    @Override
    @NonNull
    public final WifiScanInfo clone() {
        try {
            // This is a shallow field copy, which is enough because the fields are primitives or
            // immutable Strings.
            return (WifiScanInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here; the wrapper
            // only satisfies the checked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        WifiScanInfo wifiScan = (WifiScanInfo) obj;
        // lastScanTime is left out of the comparison.
        return this.isInWhiteList == wifiScan.isInWhiteList && this.isRisk == wifiScan.isRisk && Objects.equals(this.ssid, wifiScan.ssid) && Objects.equals(this.riskInfo, wifiScan.riskInfo);
    }

    @Override
    public final int hashCode() {
        // The hash covers the same four fields as equals, so equal objects get equal hashes.
        return Objects.hash(Boolean.valueOf(this.isInWhiteList), this.ssid, Boolean.valueOf(this.isRisk), this.riskInfo);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("WifiScanInfo{isInWhiteList=");
        sb.append(this.isInWhiteList);
        sb.append(", ssid='");
        sb.append(this.ssid);
        sb.append("', lastScanTime=");
        sb.append(this.lastScanTime);
        sb.append(", isRisk=");
        sb.append(this.isRisk);
        sb.append(", riskInfo='");
        sb.append(this.riskInfo);
        sb.append("'}");
        return sb.toString();
    }
}
