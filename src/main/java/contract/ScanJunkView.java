package contract;

import android.util.SparseArray;

import java.util.List;
import java.util.Set;

import app.resource.EntryGroup;
import app.resource.LoadStats;
import mvpview.MvpView;
import scan.model.ScanItem;

/**
 * View of the junk scan screen: live per-category progress, then the result list with the items
 * selected by default.
 */
public interface ScanJunkView extends MvpView {
    /**
     * stats is keyed by category and arrives repeatedly while the scan runs.
     */
    void updateScanStats(SparseArray<LoadStats> stats);

    /**
     * defaultSelectedItems is the part of entries that starts out checked.
     */
    void showScanResult(List<EntryGroup> entries, Set<ScanItem> defaultSelectedItems);

    void onCleanStart();

    void onCleanStop();
}
